package com.rennolix.wanchuan.iptv3.bean;

/**
 * Hotel-wide settings from GetSettings (Gson, field names as the server sends them).
 * Not android.provider.Settings: callers import this one explicitly.
 */
public class Settings {
    private int language; //server language: 0 English, other values the local language
    private int defaultLanguage;
    private int layout; //layout style of the welcome and main screens
    private boolean advVideoEM; //boot video before the welcome screen
    private boolean skipWelcomePage;
    private boolean showWeather;
    private int playerFlag; //1 = ijkplayer
    private String hotelName;
    private String hotelNameEn;
    private String city;
    private int pmsType; //4 and 10 have their own bill formats
    private String symbol; //currency symbol
    private String iconBgColor; //"#rrggbb"
    private String iconBgOpacity; //"0.x"
    private String iconUnselectBgColor;
    private String iconUnselectBgOpacity;
    private boolean appShowInMenu;
    private boolean enterLivePage;
    private boolean epg;
    private boolean showPackage;
    private int showPackageStyle;
    private int indexArea; //main screen background: 1 slides, 2 video, 3 live
    private boolean needCheekIn;
    private boolean cater;
    private String protocol; //rtsp, http, hls or mscore
    private boolean trafficSaveMode;
    private boolean activeAdv;
    private int changeChannelType; //0 up adds, 1 up subtracts
    private int recordMode; //0 plain recordings, other values EPG recordings
    private String timeshiftServerIp;
    private int timeshiftServerPort;
    private String timeFormat; //SimpleDateFormat pattern for bills
    private boolean menuCibnVisible;
    private boolean menuIqiyiVisible;

    public int getLanguage() {
        return language;
    }

    public int getDefaultLanguage() {
        return defaultLanguage;
    }

    public int getLayout() {
        return layout;
    }

    public boolean isAdvVideoEM() {
        return advVideoEM;
    }

    public boolean isSkipWelcomePage() {
        return skipWelcomePage;
    }

    public boolean isShowWeather() {
        return showWeather;
    }

    public int getPlayerFlag() {
        return playerFlag;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getHotelNameEn() {
        return hotelNameEn;
    }

    public String getCity() {
        return city;
    }

    public int getPmsType() {
        return pmsType;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getIconBgColor() {
        return iconBgColor;
    }

    public String getIconBgOpacity() {
        return iconBgOpacity;
    }

    public String getIconUnselectBgColor() {
        return iconUnselectBgColor;
    }

    public String getIconUnselectBgOpacity() {
        return iconUnselectBgOpacity;
    }

    public boolean isAppShowInMenu() {
        return appShowInMenu;
    }

    public boolean isEnterLivePage() {
        return enterLivePage;
    }

    public boolean isEpg() {
        return epg;
    }

    public boolean isShowPackage() {
        return showPackage;
    }

    public int getShowPackageStyle() {
        return showPackageStyle;
    }

    public int getIndexArea() {
        return indexArea;
    }

    public boolean isNeedCheekIn() {
        return needCheekIn;
    }

    public boolean isCater() {
        return cater;
    }

    public String getProtocol() {
        return protocol;
    }

    public boolean isTrafficSaveMode() {
        return trafficSaveMode;
    }

    public boolean isActiveAdv() {
        return activeAdv;
    }

    public int getChangeChannelType() {
        return changeChannelType;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public String getTimeshiftServerIp() {
        return timeshiftServerIp;
    }

    public int getTimeshiftServerPort() {
        return timeshiftServerPort;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public boolean isMenuCibnVisible() {
        return menuCibnVisible;
    }

    public boolean isMenuIqiyiVisible() {
        return menuIqiyiVisible;
    }
}
