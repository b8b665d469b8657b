package com.rennolix.wanchuan.iptv3.bean;

/**
 * The reply the box sends on the remote-control websocket, as JSON, when it connects and after
 * each message.
 */
public class WebSocketSendDataBean {
    private final int code;
    private final String msg;
    private final String type;
    private final String data;

    public WebSocketSendDataBean(int code, String msg, String type, String data) {
        this.code = code;
        this.msg = msg;
        this.type = type;
        this.data = data;
    }
}
