package com.rennolix.wanchuan.iptv3.bean;

import android.graphics.drawable.Drawable;

/**
 * A third-party app: either one of GetAPK (icon and img are file names under res/client/apk/,
 * url the apk to install) or an app installed on the box, made with the constructor, whose icon
 * is the Drawable the package manager gave.
 */
public class ThirdPartyApkBean {
    private String name;
    private String packageName;
    private String icon;
    private String img;
    private String url;
    private boolean display;
    /**
     * transient keeps Gson away from the Drawable type.
     */
    private transient Drawable thirdLocalAppIcon;

    public ThirdPartyApkBean(String name, String packageName, Drawable thirdLocalAppIcon) {
        this.name = name;
        this.packageName = packageName;
        this.thirdLocalAppIcon = thirdLocalAppIcon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDisplay() {
        return display;
    }

    public Drawable getThirdLocalAppIcon() {
        return thirdLocalAppIcon;
    }
}
