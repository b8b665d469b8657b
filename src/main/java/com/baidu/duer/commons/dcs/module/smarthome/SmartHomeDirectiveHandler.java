/*
 * Checks that a DoSmarthomeRequest payload has a non-empty token, version and requestBody, then
 * calls either the success hook or the failure hook. Both hooks do nothing until a subclass
 * overrides them. Directives with other names are ignored without error.
 */
package com.baidu.duer.commons.dcs.module.smarthome;

import android.text.TextUtils;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.commons.dcs.handler.DuerException;

import org.json.JSONObject;

/**
 * 智能家居指令处理类
 */
public class SmartHomeDirectiveHandler extends DirectiveNamespaceHandler {

    @Override
    public void handle(Directive directive, DirectiveHandlerCallback callback) throws DuerException {
        if (directive.name.equals("DoSmarthomeRequest")) {
            JSONObject payload = directive.payload;
            // optString returns an empty string for a missing key, so an absent field fails the
            // check below just as an empty one does.
            String token = payload.optString("token");
            String version = payload.optString("version");
            String requestBody = payload.optString("requestBody");

            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(version) || TextUtils.isEmpty(requestBody)) {
                // The token is passed through even when it is the empty value that caused the
                // failure.
                handleRequestFailed("token version or requestBody is null", directive.dialogRequestId,
                        token, callback);
                return;
            }
            // The whole directive is passed, so the override reads the payload fields itself.
            handleRequestSucceeded(directive, callback);
        }
    }

    /**
     * 智能家居请求成功
     *
     * @param directive 指令请求
     * @param callback  指令回调
     */
    protected void handleRequestSucceeded(Directive directive, DirectiveHandlerCallback callback) {
        //外部重写用来处理请求成功
    }

    /**
     * 智能家居请求失败
     *
     * @param message         失败原因
     * @param dialogRequestId 对话Id
     * @param token           智能家居token
     * @param callback        回调
     */
    protected void handleRequestFailed(String message, String dialogRequestId, String token,
                                       DirectiveHandlerCallback callback) {
        //外部重写用来处理请求失败
    }
}
