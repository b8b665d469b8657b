package com.baidu.duer.services.modules;

import android.text.TextUtils;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.smarthome.SmartHomeDeviceModule;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.framework.AssistantApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SmartHomeListener
 * <pre>
 *     1.智能家居监听类
 * </pre>
 * A request that carries its token, version and body goes on to the app and is answered with
 * SmarthomeRequestSucceeded; one that lacks any of them is answered with SmarthomeRequestFailed.
 * Both events carry the request's token and dialog request id.
 */
public final class SmartHomeListener implements SmartHomeDeviceModule.ISmartHomeListener {
    private static final String TAG = "SmartHomeListener";

    @Override
    public void doSmartHomeRequest(Directive directive) {
        JSONObject payload = directive.jsonObjectDirective == null ? null
                : directive.jsonObjectDirective.optJSONObject("payload");
        String token = payload == null ? "" : payload.optString("token");
        boolean complete = payload != null && !TextUtils.isEmpty(token)
                && !TextUtils.isEmpty(payload.optString("version"))
                && !TextUtils.isEmpty(payload.optString("requestBody"));
        JSONObject event = new JSONObject();
        try {
            event.put("token", token);
            if (!complete) {
                event.put("message", "token version or requestBody is null");
            }
        } catch (JSONException e) {
            Logs.e(TAG, e.toString());
        }
        if (complete) {
            AssistantApi.getUiManager().dismissWindow();
            AssistantApi.getRecognitionCallback().results(directive);
        }
        String dialogRequestId = directive.header instanceof DialogRequestIdHeader
                ? ((DialogRequestIdHeader) directive.header).getDialogRequestId() : null;
        String eventName = complete ? "SmarthomeRequestSucceeded" : "SmarthomeRequestFailed";
        AssistantApi.getEventHandler().uploadEvent(
                "ai.dueros.device_interface.extensions.smarthome", eventName, dialogRequestId,
                event.toString());
    }
}
