// Stand-in for the vendor voice SDK: its voice input module; Listen and StopListen set the dialog state, and every directive goes to the voice input listeners.
package com.baidu.duer.dcs.devicemodule.voiceinput;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.devicemodule.ForwardingDeviceModule;
import com.baidu.duer.dcs.framework.VoiceRequest;
import com.baidu.duer.dcs.util.message.Directive;

public class VoiceInputDeviceModule extends ForwardingDeviceModule {
    public interface IVoiceInputListener extends DirectiveListener {
    }

    private final VoiceRequest voiceRequest;

    public VoiceInputDeviceModule(IMessageSender messageSender, VoiceRequest voiceRequest) {
        super("ai.dueros.device_interface.voice_input", messageSender);
        this.voiceRequest = voiceRequest;
    }

    public void addVoiceInputListener(IVoiceInputListener listener) {
        listeners.add(listener);
    }

    @Override
    public void handleDirective(Directive directive) {
        if ("Listen".equals(directive.getName())) {
            voiceRequest.setDialogState(IDialogStateListener.DialogState.LISTENING);
        } else if ("StopListen".equals(directive.getName())) {
            voiceRequest.setDialogState(IDialogStateListener.DialogState.IDLE);
        }
        super.handleDirective(directive);
    }
}
