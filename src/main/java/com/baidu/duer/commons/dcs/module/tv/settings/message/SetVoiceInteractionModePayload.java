package com.baidu.duer.commons.dcs.module.tv.settings.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the SetVoiceInteractionMode directive and of the VoiceInteractionModeChanged event.
 */
public class SetVoiceInteractionModePayload extends Payload {
    public Mode mode;

    public SetVoiceInteractionModePayload() {
    }

    public SetVoiceInteractionModePayload(Mode mode) {
        this.mode = mode;
    }

    public enum Mode {
        FULL_DUPLEX,
        HALF_DUPLEX
    }
}
