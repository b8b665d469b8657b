package com.rennolix.wanchuan.iptv3.bean;

/**
 * A live channel package from GetLivePackage; name_1 is the English name.
 */
public class LivePackageBean {
    private int id;
    private String name;
    private String name_1;
    private String imagePath;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_1() {
        return name_1;
    }

    public String getImagePath() {
        return imagePath;
    }
}
