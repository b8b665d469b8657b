package com.rennolix.wanchuan.iptv3.bean;

/**
 * Welcome words from GetWelcomWord; "%s%" in them stands for the guest's name.
 */
public class WelcomeWordBean {
    private String content;
    private String content_en;

    public String getContent() {
        return content;
    }

    public String getContent_en() {
        return content_en;
    }
}
