package com.baidu.duer.commons.dcs.module.screen.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Recognised or understood speech text; type tells a passing result from the final one. The
 * device also uses it to carry the text of its own notice cards.
 */
public class RenderVoiceInputTextPayload extends Payload {
    public String text;
    public Type type;

    public RenderVoiceInputTextPayload() {
    }

    public RenderVoiceInputTextPayload(String text) {
        this.text = text;
    }

    public enum Type {
        INTERMEDIATE,
        FINAL
    }
}
