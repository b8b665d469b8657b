package com.rennolix.wanchuan.iptv3.bean;

/**
 * Message of the volume websocket: mute or unmute the TV.
 */
public class VolWebSocketBean {
    private boolean mute;

    public boolean isMute() {
        return mute;
    }
}
