package com.rennolix.wanchuan.iptv3.bean;

/**
 * A control message from the remote-control websocket (or made from a voice directive):
 * type "1" live, "2" VOD, "3" volume; control_type says what to do and value with what.
 */
public class WebSocketRecvDataBean {
    private String type;
    private int control_type;
    private String value;

    public WebSocketRecvDataBean(String type, int control_type, String value) {
        this.type = type;
        this.control_type = control_type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public int getControl_type() {
        return control_type;
    }

    public String getValue() {
        return value;
    }

    /**
     * Whether value reads as an int (so Integer.parseInt takes it); false for null.
     */
    public static boolean isIntegerValue(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
