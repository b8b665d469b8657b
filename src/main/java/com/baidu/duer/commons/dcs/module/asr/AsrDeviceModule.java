package com.baidu.duer.commons.dcs.module.asr;

import com.baidu.duer.commons.dcs.module.tv.TVDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;

/**
 * Voice input method: a TV-type module whose directives go to the input method listeners, which
 * put the recognised text where the user types.
 */
public final class AsrDeviceModule extends TVDeviceModule {

    public AsrDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.extensions.asr", messageSender);
    }

    public void addAsrListener(Listener listener) {
        addListener(listener);
    }
}
