/*
 * Holds one room-service tile: a drawable resource id, an optional image URL, a display name, an
 * id and a focus flag. The two constructors differ in whether the URL and id are supplied.
 * hasFocus is never set by either constructor.
 */
package com.rennolix.wanchuan.iptv3.bean;

public class StyleThreeRoomServiceBean {
    private int roomServicePicResId;
    private String roomServiceName;

    /**
     * Starts false and changes only through setHasFocus; the constructors do not touch it.
     */
    private boolean hasFocus;
    private int id;
    private String imageUrl;

    /**
     * Leaves imageUrl null and id 0, so callers using this form get only the local resource id and
     * the name.
     */
    public StyleThreeRoomServiceBean(int roomServicePicResId, String roomServiceName) {
        this.roomServicePicResId = roomServicePicResId;
        this.roomServiceName = roomServiceName;
    }

    /**
     * Stores both the local resource id and the remote imageUrl; the class does not choose between
     * them for display.
     */
    public StyleThreeRoomServiceBean(int roomServicePicResId,String imageUrl, String roomServiceName,int id) {
        this.roomServicePicResId = roomServicePicResId;
        this.imageUrl = imageUrl;
        this.roomServiceName = roomServiceName;
        this.id = id;
    }

    public int getRoomServicePicResId() {
        return roomServicePicResId;
    }

    public void setRoomServicePicResId(int roomServicePicResId) {
        this.roomServicePicResId = roomServicePicResId;
    }

    public String getRoomServiceName() {
        return roomServiceName;
    }

    public void setRoomServiceName(String roomServiceName) {
        this.roomServiceName = roomServiceName;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
