package com.rennolix.wanchuan.iptv3.bean;

/**
 * A music category from GetMusicCategory; name_1 is the English name.
 */
public class MusicTypeBean {
    private int id;
    private String name;
    private String name_1;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_1() {
        return name_1;
    }
}
