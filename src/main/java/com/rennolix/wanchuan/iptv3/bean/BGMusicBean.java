package com.rennolix.wanchuan.iptv3.bean;

/**
 * One background music or video file name, under res/adv/music/ or res/adv/video/.
 */
public class BGMusicBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
