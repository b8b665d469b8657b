/*
 * Carries an album's id, name and cover image path through getters only; id reads 0 until set.
 */
package com.rennolix.wanchuan.iptv3.bean;

/**
 * A music album from GetAlbum.
 */
public class MusicAlbumBean {
    private int id;
    private String name;
    private String imagePath;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }
}
