package com.rennolix.wanchuan.iptv3.bean;

/**
 * Latest app version from GetVersion; url is the apk path relative to the server.
 */
public class VersionBean {
    private int versionCode;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }
}
