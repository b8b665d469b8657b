package com.baidu.duer.commons.dcs.module.tv.settings.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the SetDoNotDisturbMode directive and of the DoNotDisturbModeChanged event.
 */
public class SetDoNotDisturbModePayload extends Payload {
    public boolean doNotDisturbMode;

    public SetDoNotDisturbModePayload() {
    }

    public SetDoNotDisturbModePayload(boolean doNotDisturbMode) {
        this.doNotDisturbMode = doNotDisturbMode;
    }
}
