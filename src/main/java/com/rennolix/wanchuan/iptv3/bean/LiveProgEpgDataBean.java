package com.rennolix.wanchuan.iptv3.bean;

/**
 * One EPG entry of a channel from GetLiveEPG; times are display text such as "08:00".
 */
public class LiveProgEpgDataBean {
    private String program;
    private String content;
    private String startTime;
    private String endTime;

    public String getProgram() {
        return program;
    }

    public String getContent() {
        return content;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
