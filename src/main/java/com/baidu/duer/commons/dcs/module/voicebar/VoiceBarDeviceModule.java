/*
 * Connects the voice_bar extension namespace to app-side listeners and sends voice-bar events that
 * carry interaction state. Directives go to every registered Listener. Outgoing events are built
 * in sendEventAndClientContext, which parses a JSON client-context string into a header and
 * payload, remembers the result for later calls, and adds it to the caller's list before sending
 * an event with an empty payload.
 */
package com.baidu.duer.commons.dcs.module.voicebar;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.MessageIdHeader;
import com.baidu.duer.dcs.util.message.Payload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VoiceBar - Device Module
 */
public final class VoiceBarDeviceModule extends BaseDeviceModule {

    private static final String TAG = "VoiceBarDeviceModule";

    /**
     * Copy-on-write means add or remove during dispatch affects only later directives; the running
     * loop keeps its snapshot.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Holds the most recent fully parsed context; it is reused when a later call passes no context
     * string.
     */
    private ClientContext mClientContext;

    public interface Listener {
        void handleDirective(Directive directive) throws HandleDirectiveException;
    }

    public VoiceBarDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.extensions.voice_bar", messageSender);
    }

    @Override
    public ClientContext clientContext() {
        return mClientContext;
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        // A HandleDirectiveException from one listener propagates immediately, so the remaining
        // listeners are skipped.
        for (Listener listener : listeners) {
            listener.handleDirective(directive);
        }
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        // Declares no payload classes for this namespace.
        return null;
    }

    public void sendEventAndClientContext(String namespace, String name, String requestId, String clientContextStr, ArrayList<ClientContext> clientContexts) {
        try {
            ClientContext clientContext = new ClientContext();
            Logs.d(TAG, "ClientContext " + clientContextStr);
            // A context is accepted only if both "header" and "payload" objects are present; if
            // either is missing the method returns early and sends no event.
            if (clientContextStr != null) {
                JSONObject jsonClientContext = new JSONObject(clientContextStr);
                JSONObject jsonHeader = jsonClientContext.optJSONObject("header");
                if (jsonHeader == null) {
                    return;
                }
                Header header = JSON.parseObject(jsonHeader.toString(), Header.class);
                clientContext.setHeader(header);
                JSONObject jsonPayload = jsonClientContext.optJSONObject("payload");
                if (jsonPayload == null) {
                    return;
                }
                VoiceBarInteractionStatePayload payload = JSON.parseObject(jsonPayload.toString(), VoiceBarInteractionStatePayload.class);
                clientContext.setPayload(payload);
                // Appends to the caller's list, so a null clientContexts throws
                // NullPointerException, which is caught below and also cancels the send.
                clientContexts.add(clientContext);
                mClientContext = clientContext;
            } else if (mClientContext != null) {
                // no new context given: reuse the last one
                clientContexts.add(mClientContext);
            }
        } catch (JSONException | NullPointerException e) {
            // Invalid JSON or a null list ends the call here with no event sent and mClientContext
            // unchanged.
            e.printStackTrace();
            return;
        }
        Event event;
        MessageIdHeader eventHeader = new MessageIdHeader(namespace, name);
        event = new Event(eventHeader, new Payload());
        // With a non-empty requestId the event is rebuilt around a DialogRequestIdHeader, and that
        // header's message id is used for sending.
        if (requestId != null && !TextUtils.isEmpty(requestId)) {
            eventHeader = new DialogRequestIdHeader(namespace, name, requestId);
            event = new Event(eventHeader, new Payload());
        }
        // If both the string and mClientContext were null, clientContexts is passed on exactly as
        // the caller gave it, even when null.
        messageSender.sendEvent(eventHeader.getMessageId(), event, clientContexts, null);
    }

    @Override
    public void release() {
        listeners.clear();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        // Removes at most one entry, so a listener added twice must be removed twice.
        listeners.remove(listener);
    }

}
