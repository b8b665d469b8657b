package com.baidu.duer.framework.event;

import com.baidu.duer.commons.dcs.devicemodule.custominteraction.CustomInteractionConstants;
import com.baidu.duer.commons.dcs.devicemodule.custominteraction.CustomInteractionDeviceModule;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.framework.AssistantApi;

/**
 * The app's event strategy: events and client contexts take the default way; the custom user
 * interactions a page enables (its scene) become the custom interaction module's client context.
 */
public class CustomInteractionStrategy implements IEventHandlerStrategy {
    @Override
    public boolean onUploadEvent(String event, IResponseListener listener) {
        return false;
    }

    @Override
    public boolean onUploadEvent(String namespace, String name, String dialogRequestIdHeader, String payload, String playCardName) {
        return false;
    }

    @Override
    public boolean onRegisterClientContext(String namespace, String name, String payload) {
        return false;
    }

    @Override
    public boolean enableCustomUserInteractions(String payload) {
        AssistantApi.getEventHandler().registerClientContext(CustomInteractionConstants.NAMESPACE,
                CustomInteractionDeviceModule.NAME, payload);
        return true;
    }
}
