package com.rennolix.wanchuan.iptv3.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennolix.wanchuan.iptv3.application.BaseApplication;

/**
 * The app's preferences, and the server URLs built on the server address kept here
 * ("host:port"; IptvConfig gives the default). getUrl only concatenates, because callers pass
 * endpoint names with or without their query string, and relative file paths.
 */
public class IptvSP {
    private static final String NAME = "iptv_sp";
    private final SharedPreferences sp;

    public IptvSP() {
        this(BaseApplication.getInstance());
    }

    public IptvSP(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getSerAddress() {
        return sp.getString("serAddress", IptvConfig.DEFAULT_SERVER_IP + ":" + IptvConfig.DEFAULT_SERVER_PORT);
    }

    public void setSerAddress(String address) {
        sp.edit().putString("serAddress", address).apply();
    }

    /** "http://host:port", the prefix of server-absolute paths such as ad resources. */
    public String getIPAddress() {
        return "http://" + getSerAddress();
    }

    public String getUrl(String nameOrPath) {
        return getIPAddress() + IptvConfig.WEBSERVICE_PATH + nameOrPath;
    }

    public String getImagePath(String path) {
        return getIPAddress() + IptvConfig.IMAGE_PATH + path;
    }

    public String getHttpVodPath() {
        return getIPAddress() + IptvConfig.VOD_PATH;
    }

    public String getRoomNumber() {
        return sp.getString("roomNumber", null);
    }

    public void setRoomNumber(String roomNumber) {
        sp.edit().putString("roomNumber", roomNumber).apply();
    }

    /** The key sequence (of 1s and 9s) that opens the settings screen from the main screens. */
    public String getPassword() {
        return sp.getString("password", "1991");
    }

    public void setPassword(String password) {
        sp.edit().putString("password", password).apply();
    }

    public int getSelectLanguage() {
        return sp.getInt("selectLanguage", 1);
    }

    public void setSelectLanguage(int language) {
        sp.edit().putInt("selectLanguage", language).apply();
    }

    public int getServerLanguage() {
        return sp.getInt("serverLanguage", 1);
    }

    public void setServerLanguage(int language) {
        sp.edit().putInt("serverLanguage", language).apply();
    }

    public int getServerDefalutSelLanguage() {
        return sp.getInt("serverDefaultSelLanguage", 1);
    }

    public void setServerDefalutSelLanguage(int language) {
        sp.edit().putInt("serverDefaultSelLanguage", language).apply();
    }

    public int getAppLayoutStyle() {
        return sp.getInt("appLayoutStyle", 0);
    }

    public void setAppLayoutStyle(int style) {
        sp.edit().putInt("appLayoutStyle", style).apply();
    }

    public String getWelcomeBgImg() {
        return sp.getString("welcomeBgImg", null);
    }

    public void setWelcomeBgImg(String url) {
        sp.edit().putString("welcomeBgImg", url).apply();
    }

    /** The start screen shows the welcome background that the last welcome screen kept. */
    public String getPingSerBgImg() {
        return getWelcomeBgImg();
    }

    public String getWelcomeWordTitleImg() {
        return sp.getString("welcomeWordTitleImg", null);
    }

    public void setWelcomeWordTitleImg(String url) {
        sp.edit().putString("welcomeWordTitleImg", url).apply();
    }

    public String getMainBgImg() {
        return sp.getString("mainBgImg", null);
    }

    public void setMainBgImg(String url) {
        sp.edit().putString("mainBgImg", url).apply();
    }

    /** Milliseconds between two rounds of scrolling text ads. */
    public long getScrollDurationTime() {
        return sp.getLong("scrollDurationTime", 60 * 1000L);
    }

    public void setScrollDurationTime(long ms) {
        sp.edit().putLong("scrollDurationTime", ms).apply();
    }

    public boolean isDownlaodCibn() {
        return sp.getBoolean("downloadCibn", false);
    }

    public void setDownloadCibn(boolean done) {
        sp.edit().putBoolean("downloadCibn", done).apply();
    }

    public boolean isDownlaodIqiyi() {
        return sp.getBoolean("downloadIqiyi", false);
    }

    public void setDownloadIqiyi(boolean done) {
        sp.edit().putBoolean("downloadIqiyi", done).apply();
    }
}
