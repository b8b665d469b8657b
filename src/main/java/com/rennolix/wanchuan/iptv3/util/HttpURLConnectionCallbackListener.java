/*
 * Callback pair through which sendHttpURLConnectionRequest reports a body or a failure.
 */
package com.rennolix.wanchuan.iptv3.util;

interface HttpURLConnectionCallbackListener {
    /**
     * 用于完成请求以后的回调
     * @param response 获取的数据
     */
    void onResponse(String response);
    void onFailure(Exception e);
}
