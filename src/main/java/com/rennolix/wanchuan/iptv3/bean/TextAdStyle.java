package com.rennolix.wanchuan.iptv3.bean;

/**
 * How subtitles scroll, from GetSubtitleStyle.
 */
public class TextAdStyle {
    private int interval; //minutes between runs
    private int scrollPosition; //2 bottom, other values top
    private int fontSize;
    private String fontColor; //"#rrggbb"
    private String bgColor; //"#rrggbb"
    private int bgAlpha; //percent

    public int getInterval() {
        return interval;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }
}
