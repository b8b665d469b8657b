package com.rennolix.wanchuan.iptv3.bean;

/**
 * One scrolling subtitle from GetSubtitles; content_1 is the English text.
 */
public class TextAd {
    private String content;
    private String content_1;

    public String getContent() {
        return content;
    }

    public String getContent_1() {
        return content_1;
    }
}
