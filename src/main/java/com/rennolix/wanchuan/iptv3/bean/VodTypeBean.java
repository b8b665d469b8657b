package com.rennolix.wanchuan.iptv3.bean;

/**
 * A VOD category from GetVodType; name_1 is the English name.
 */
public class VodTypeBean {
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
