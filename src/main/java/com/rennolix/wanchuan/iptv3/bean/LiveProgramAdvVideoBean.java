package com.rennolix.wanchuan.iptv3.bean;

/**
 * Answer of GetNextAdv for a channel: status 0 means no ad, 200 means resource is the ad to
 * play before the channel.
 */
public class LiveProgramAdvVideoBean {
    private int status;
    private ResourceBean resource;

    public int getStatus() {
        return status;
    }

    public ResourceBean getResource() {
        return resource;
    }

    /**
     * The ad: its id (reported back with AddAdvHistory), its video path on the server and
     * whether the guest may skip it.
     */
    public static class ResourceBean {
        private int id;
        private String url;
        private boolean allowSkip;

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public boolean isAllowSkip() {
            return allowSkip;
        }
    }
}
