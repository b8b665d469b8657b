// Stand-in for the vendor voice SDK: its voice output module; a Speak directive runs the speaking states at once (the stand-in plays no sound).
package com.baidu.duer.dcs.devicemodule.voiceoutput;

import android.util.Log;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.devicemodule.voiceoutput.message.MarkSpeechProgressPayload;
import com.baidu.duer.dcs.devicemodule.voiceoutput.message.SpeakPayload;
import com.baidu.duer.dcs.devicemodule.voiceoutput.message.VoiceOutputStatePayload;
import com.baidu.duer.dcs.framework.VoiceRequest;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Header;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceOutputDeviceModule extends BaseDeviceModule {
    public interface IVoiceOutputListener {
        void onVoiceOutputStarted();

        void onVoiceOutputFinished();

        void onVoiceOutputResume();

        void onVoiceOutputStop();
    }

    private final List<IVoiceOutputListener> listeners = new CopyOnWriteArrayList<>();
    private final VoiceRequest voiceRequest;

    public VoiceOutputDeviceModule(IMessageSender messageSender, VoiceRequest voiceRequest) {
        super("ai.dueros.device_interface.voice_output", messageSender);
        this.voiceRequest = voiceRequest;
    }

    public void addVoiceOutputListener(IVoiceOutputListener listener) {
        listeners.add(listener);
    }

    @Override
    public ClientContext clientContext() {
        return new ClientContext(new Header(getNameSpace(), "SpeechState"), new VoiceOutputStatePayload());
    }

    @Override
    public void handleDirective(Directive directive) {
        Log.i("VoiceOutputDeviceModule", directive.getName() + " " + directive.rawPayload);
        if (!"Speak".equals(directive.getName())) {
            return;
        }
        voiceRequest.setDialogState(IDialogStateListener.DialogState.SPEAKING);
        for (IVoiceOutputListener listener : listeners) {
            listener.onVoiceOutputStarted();
        }
        for (IVoiceOutputListener listener : listeners) {
            listener.onVoiceOutputFinished();
        }
        voiceRequest.setDialogState(IDialogStateListener.DialogState.IDLE);
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> map = new HashMap<>();
        map.put(getNameSpace() + "Speak", SpeakPayload.class);
        map.put(getNameSpace() + "MarkSpeechProgress", MarkSpeechProgressPayload.class);
        return map;
    }

    @Override
    public void release() {
        listeners.clear();
    }
}
