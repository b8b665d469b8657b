/*
 * Connects smart-home directives and events to the message sender. handleDirective hands each
 * DoSmarthomeRequest directive to every registered listener and rejects any other name. sendEvent
 * builds a payload from the event name, then picks a header based on whether a dialog request id
 * is given. The client context stays null until setClientContext receives a non-null string.
 * Listeners live in a copy-on-write list, so they can be added or removed while a directive is
 * being dispatched.
 */
package com.baidu.duer.commons.dcs.module.smarthome;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.duer.commons.dcs.module.smarthome.message.SmartHomePayload;
import com.baidu.duer.commons.dcs.module.smarthome.message.SmarthomeRequestFailedPayload;
import com.baidu.duer.commons.dcs.module.smarthome.message.SmarthomeRequestSucceededPayload;
import com.baidu.duer.commons.dcs.module.tv.TVClientContext;
import com.baidu.duer.commons.dcs.module.tv.TVEvent;
import com.baidu.duer.commons.dcs.module.tv.TVPayload;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.MessageIdHeader;
import com.baidu.duer.dcs.util.message.Payload;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SmartHomeDeviceModule extends BaseDeviceModule {

    /**
     * Copy-on-write, so dispatch walks a snapshot and a listener that removes itself inside
     * doSmartHomeRequest does not disturb the loop.
     */
    private final List<ISmartHomeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null until setClientContext gets a non-null string, and clientContext returns it unchanged,
     * so it can return null.
     */
    private TVClientContext tvClientContext;

    public interface ISmartHomeListener {
        void doSmartHomeRequest(Directive directive);
    }

    /**
     * The same namespace literal is repeated in the header built by setClientContext.
     */
    public SmartHomeDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.extensions.smarthome", messageSender);
    }

    @Override
    public ClientContext clientContext() {
        return tvClientContext;
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> directiveMap = new HashMap<>();
        // The key is the namespace joined directly to the directive name, with no separator added
        // here.
        directiveMap.put(getNameSpace() + "DoSmarthomeRequest", SmartHomePayload.class);
        return directiveMap;
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        // Any other name fails with UNSUPPORTED_OPERATION rather than being ignored.
        if (!directive.getName().equals("DoSmarthomeRequest")) {
            throw new HandleDirectiveException(HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                    "SmartHome cannot handle the directive");
        }
        // With no listeners registered, the directive is accepted and nothing happens.
        Iterator<ISmartHomeListener> it = listeners.iterator();
        while (it.hasNext()) {
            ISmartHomeListener next = it.next();
            next.doSmartHomeRequest(directive);
        }
    }

    /**
     * 发送智能家居事件
     *
     * @param eventName       事件名
     * @param dialogRequestId 对话ID
     * @param payloadJson     事件内容
     */
    public void sendEvent(String eventName, String dialogRequestId, String payloadJson) {
        // The payload is built before the header is chosen, so both branches send the same
        // payload.
        Payload payload = createEventPayload(eventName, payloadJson);
        // A null or empty id gives a plain message header for a notification; otherwise the event
        // is tied to the request. For example, ("SmarthomeRequestFailed", "", json) sends a
        // failed-request payload with a plain header.
        if (TextUtils.isEmpty(dialogRequestId)) {
            //通知类的事件
            MessageIdHeader header = new MessageIdHeader(getNameSpace(), eventName);
            TVEvent event = new TVEvent(header, payload);
            messageSender.sendEvent(header.getMessageId(), event, null);
        } else {
            //request的response事件
            MessageIdHeader header = new DialogRequestIdHeader(getNameSpace(), eventName, dialogRequestId);
            TVEvent event = new TVEvent(header, payload);
            messageSender.sendEvent(header.getMessageId(), event, null);
        }
    }

    private Payload createEventPayload(String eventName, String payloadJson) {
        // Only these two exact names are parsed into typed payloads with fastjson; any other name
        // keeps the raw JSON string inside a TVPayload.
        if ("SmarthomeRequestSucceeded".equals(eventName)) {
            return JSON.parseObject(payloadJson, SmarthomeRequestSucceededPayload.class);
        }
        if ("SmarthomeRequestFailed".equals(eventName)) {
            return JSON.parseObject(payloadJson, SmarthomeRequestFailedPayload.class);
        }
        //其他事件使用通用payload
        return new TVPayload(payloadJson);
    }

    @Override
    public void release() {
        // Only listeners are dropped; the stored client context is kept.
        listeners.clear();
    }

    /**
     * 设置clientContext
     *
     * @param clientContext clientContext的payload
     */
    public void setClientContext(String clientContext) {
        // A null argument leaves the previous context in place. An empty string is not null, so it
        // is accepted.
        if (clientContext != null) {
            this.tvClientContext = new TVClientContext(
                    new Header("ai.dueros.device_interface.extensions.smarthome", "DoSmarthomeRequest"),
                    new SmartHomePayload(clientContext));
        }
    }

    public void addSmartHomeListener(ISmartHomeListener listener) {
        // The contains check, which uses equals, stops duplicates, so each listener receives a
        // directive once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSmartHomeListener(ISmartHomeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
