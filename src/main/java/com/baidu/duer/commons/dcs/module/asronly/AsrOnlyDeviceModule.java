/*
 * Receives InputText directives in the input-method-mode namespace and hands each one to
 * registered listeners, and also reports a client context built from a caller-supplied string.
 * handleDirective rejects every other directive name and passes InputText on through
 * fireOnAsrText. The listener list is copy-on-write, so dispatch iterates over a snapshot even
 * while listeners are added or removed. clientContext returns null until setClientContext has been
 * given a non-empty string.
 */
package com.baidu.duer.commons.dcs.module.asronly;

import android.text.TextUtils;

import com.baidu.duer.commons.dcs.module.ClientContextSupport;
import com.baidu.duer.commons.dcs.module.tv.TVClientContext;
import com.baidu.duer.commons.dcs.module.tv.TVPayload;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AsrOnly
 */
public final class AsrOnlyDeviceModule extends BaseDeviceModule
        implements ClientContextSupport {
    /**
     * Null until setClientContext gets a non-empty string, and reset to null by a null or empty
     * one.
     */
    private TVClientContext mTVClientContext;
    private final List<IAsrOnlyListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 构造函数
     */
    public AsrOnlyDeviceModule() {
        super(AsrOnlyConstants.INPUT_METHOD_NAMESPACE);
    }

    @Override
    public ClientContext clientContext() {
        return mTVClientContext;
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        final String name = directive.getName();
        Payload payload = directive.getPayload();
        // Any name other than InputText is rejected with an exception; an InputText whose payload
        // is not an InputTextPayload passes this check but reaches no listener.
        if (!AsrOnlyConstants.INPUT_TEXT.equals(name)) {
            throw new HandleDirectiveException(
                    HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                    "input_method_mode cannot handle the directive");
        }
        if (payload instanceof InputTextPayload) {
            fireOnAsrText(directive);
        }
    }

    private void fireOnAsrText(final Directive directive) {
        for (IAsrOnlyListener listener : listeners) {
            if (listener != null) {
                listener.onText(directive);
            }
        }
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> map = new HashMap<>();
        // The key is the namespace and directive name joined with no separator, mapping InputText
        // payloads to InputTextPayload.
        map.put(getNameSpace() + AsrOnlyConstants.INPUT_TEXT, InputTextPayload.class);
        return map;
    }

    @Override
    public void release() {
        clearAsrOnlyListeners();
        listeners.clear();
    }

    /**
     * 添加Listener
     */
    public void addAsrOnlyListener(IAsrOnlyListener listener) {
        // The contains check keeps each listener at most once, so it is called only once per
        // directive.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除指定Listener
     */
    public void removeAsrOnlyListener(IAsrOnlyListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 移除所有Listener
     */
    public void clearAsrOnlyListeners() {
        listeners.clear();
    }

    @Override
    public void setClientContext(String clientContext) {
        if (TextUtils.isEmpty(clientContext)) {
            mTVClientContext = null;
        } else {
            // The header uses the voice_input namespace rather than this module's own namespace.
            Header header = new Header("ai.dueros.device_interface.voice_input",
                    AsrOnlyConstants.INPUT_METHOD);
            TVPayload tvPayload = new TVPayload(clientContext);
            mTVClientContext = new TVClientContext(header, tvPayload);
        }

    }

    /**
     * AsrOnly指令抽象
     */
    public interface IAsrOnlyListener {
        /**
         *  onText
         */
        void onText(Directive directive);
    }
}
