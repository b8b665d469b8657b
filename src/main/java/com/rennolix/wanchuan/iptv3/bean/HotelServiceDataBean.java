/*
 * Carries one service icon's id, its Chinese and English names, its image path and an enabled
 * flag, all exposed through getters only.
 */
package com.rennolix.wanchuan.iptv3.bean;

/**
 * One hotel-service icon from GetServiceIcon; id 1..6 names the service.
 */
public class HotelServiceDataBean {
    private int id;
    private String chineseName;
    private String englishName;
    private String image;
    /**
     * enabled is a primitive boolean, so it reads false until set.
     */
    private boolean enabled;

    public int getId() {
        return id;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getImage() {
        return image;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
