/*
 * Passes each voice-print directive to every registered listener in registration order. It
 * declares VoicePrintStatus as its one payload type and contributes no client context. Listeners
 * are kept in a copy-on-write list, so adding or removing one never disturbs a loop already
 * running, whether the change comes from another thread or from inside a listener during dispatch.
 * Release empties the list.
 */
package com.baidu.duer.commons.dcs.module.voiceprint;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 声纹设备模块
 *
 */
public class VoicePrintDeviceModule extends BaseDeviceModule {
    /**
     * 声纹部件指令监听器
     *
     */
    public interface Listener {
        /**
         * 处理指令
         *
         * @param directive 指令信息
         */
        void handleDirective(Directive directive) throws HandleDirectiveException;
    }

    /**
     * The same listener added twice is called twice per directive, and one removeListener call
     * drops only one of those entries.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public VoicePrintDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.extensions.voice_print", messageSender);
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        // Every listener receives every directive in order. An exception from one listener stops
        // the rest.
        for (Listener listener : listeners) {
            listener.handleDirective(directive);
        }
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> map = new HashMap<>();
        // Example key: ai.dueros.device_interface.extensions.voice_printVoicePrintStatus, with the
        // namespace and the name joined with no separator.
        map.put(getNameSpace() + "VoicePrintStatus", VoicePrintStatusPayload.class);
        return map;
    }

    @Override
    public void release() {
        listeners.clear();
    }

    /**
     * 注册声纹监听器
     *
     * @param listener 声纹监听器
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * 移除声纹监听器
     *
     * @param listener 声纹监听器
     */
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    // 发送事件，当前为空实现
    public void sendNamedEvent(String type, String voicePrintWarnings) {

    }

    @Override
    public ClientContext clientContext() {
        return null;
    }

}
