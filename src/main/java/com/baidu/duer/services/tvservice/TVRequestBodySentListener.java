package com.baidu.duer.services.tvservice;

import android.text.TextUtils;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.StatisticUtil;
import com.baidu.duer.dcs.api.IRequestBodySentListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TVRequestBodySentListener
 * <pre>
 *     1.请求发送监听类: 对话请求发出时开始一次渲染耗时统计
 * </pre>
 * A request whose event belongs to a dialog (it has a dialog request id) begins the render flow
 * of StatisticUtil: request type 1 for a voice request, 2 for a text request, 3 for any other.
 */
public class TVRequestBodySentListener implements IRequestBodySentListener {
    private static final String TAG = "TVRequestBodySent";

    @Override
    public void onRequestBodySent(String requestBody) {
        try {
            JSONObject event = new JSONObject(requestBody).optJSONObject("event");
            JSONObject header = event == null ? null : event.optJSONObject("header");
            if (header == null || TextUtils.isEmpty(header.optString("dialogRequestId"))) {
                return;
            }
            String namespace = header.optString("namespace");
            int requestType = StatisticUtil.REQUEST_TYPE_3;
            if ("ai.dueros.device_interface.voice_input".equals(namespace)) {
                requestType = StatisticUtil.REQUEST_TYPE_1;
            } else if ("ai.dueros.device_interface.text_input".equals(namespace)) {
                requestType = StatisticUtil.REQUEST_TYPE_2;
            }
            StatisticUtil.getInstance().beginRenderFlow(header.optString("messageId"),
                    header.optString("dialogRequestId"), requestType);
        } catch (JSONException e) {
            Logs.e(TAG, "request body is no JSON: " + e);
        }
    }
}
