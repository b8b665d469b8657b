/*
 * Maps voice input directives onto the assistant window's state by directive name; any name other
 * than Listen or StopListen is ignored.
 */
package com.baidu.duer.services.devicemodule;

import com.baidu.duer.commons.dcs.module.screen.message.RenderVoiceInputTextPayload;
import com.baidu.duer.dcs.devicemodule.voiceinput.VoiceInputDeviceModule;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.framework.AssistantInternalApi;

/**
 * VoiceInputListener
 * <pre>
 *     1.语音输入监听类
 * </pre>
 * Listen shows the listening state in the voice bar, StopListen ends it.
 */
public final class VoiceInputListener implements VoiceInputDeviceModule.IVoiceInputListener {
    /**
     * Built once and reused for every Listen directive, so each one shows the same text.
     */
    private final RenderVoiceInputTextPayload listeningPayload =
            new RenderVoiceInputTextPayload("正在聆听");

    @Override
    public void handleDirective(Directive directive) {
        if ("Listen".equals(directive.getName())) {
            AssistantInternalApi.getAssistantWindow().showListeningState(listeningPayload);
        } else if ("StopListen".equals(directive.getName())) {
            // No payload is needed here; the window only moves to its finish state.
            AssistantInternalApi.getAssistantWindow().showFinishState();
        }
    }
}
