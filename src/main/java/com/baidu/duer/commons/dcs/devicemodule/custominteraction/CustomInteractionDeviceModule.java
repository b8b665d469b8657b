/*
 * Stores a page's interaction payload as this namespace's client context and returns it whenever
 * the context is asked for. It handles no directives and declares no payload types. An empty
 * payload clears the stored context.
 */
package com.baidu.duer.commons.dcs.devicemodule.custominteraction;

import android.text.TextUtils;

import com.baidu.duer.commons.dcs.module.ClientContextSupport;
import com.baidu.duer.commons.dcs.module.tv.TVPayload;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Header;

import java.util.HashMap;

/**
 * 自定义交互：keeps the interactions a page enables (its scene: hyper-utterances, general utterances,
 * custom data) as this namespace's client context, which goes with the next events; empty ends them.
 */
public final class CustomInteractionDeviceModule extends BaseDeviceModule implements ClientContextSupport {
    public static final String NAME = "CustomInteractionContext";

    /**
     * Null when no payload has been set, when the last one was empty, or after release.
     */
    private ClientContext mClientContext;

    public CustomInteractionDeviceModule(IMessageSender messageSender) {
        super(CustomInteractionConstants.NAMESPACE, messageSender);
    }

    @Override
    public ClientContext clientContext() {
        return mClientContext;
    }

    @Override
    public void setClientContext(String payload) {
        // The header carries the namespace and NAME. The payload string is wrapped in a TVPayload
        // unchanged, so its JSON text goes out as it came.
        mClientContext = TextUtils.isEmpty(payload) ? null
                : new ClientContext(new Header(getNameSpace(), NAME), new TVPayload(payload));
    }

    @Override
    public void handleDirective(Directive directive) {
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        return null;
    }

    @Override
    public void release() {
        mClientContext = null;
    }
}
