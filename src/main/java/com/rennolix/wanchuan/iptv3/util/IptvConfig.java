/*
 * Fixed package name, server path prefixes, and default server address and ports for the client.
 */
package com.rennolix.wanchuan.iptv3.util;

/**
 * iptv 壁挂机客户端配置信息
 */

public class IptvConfig {

    public static final String IPTV_PACKAGE = "com.rennolix.wanchuan.iptv3";
    public static final String VOD_PATH = "/iptv2/vod/";
    public static final String IMAGE_PATH = "/iptv2/manager/";
    public static final String WEBSERVICE_PATH = "/iptv2/";

    public static final String DEFAULT_SERVER_IP = "192.168.200.254";
    /**
     * 554 is the standard RTSP port.
     */
    public static final int DEFAULT_RTSP_PORT = 554;
    public static final int DEFAULT_SERVER_PORT = 8030;
}
