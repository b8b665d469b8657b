package com.rennolix.wanchuan.iptv3.bean;

/**
 * A local app the guest chose for the menu, as kept in the app database.
 */
public class AppName {
    private int id;
    private String name;
    private String packageName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setId(int id) {
        this.id = id;
    }
}
