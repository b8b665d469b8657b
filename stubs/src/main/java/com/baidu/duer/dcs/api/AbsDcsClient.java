// Stand-in for the vendor voice SDK: the voice client; it keeps the microphone listeners (this box records nothing).
package com.baidu.duer.dcs.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbsDcsClient {
    public interface IVoiceEndListener {
        void onVoiceEnd();
    }

    public interface IVolumeListener {
        void onVolume(float rms, int extra);
    }

    public interface IVoiceErrorListener {
        void onVoiceError(int error, int subError);
    }

    protected final List<IVolumeListener> volumeListeners = new CopyOnWriteArrayList<>();
    protected final List<IVoiceErrorListener> voiceErrorListeners = new CopyOnWriteArrayList<>();
    protected IVoiceEndListener voiceEndListener;

    public void addVolumeListener(IVolumeListener listener) {
        volumeListeners.add(listener);
    }

    public void addVoiceErrorListener(IVoiceErrorListener listener) {
        voiceErrorListeners.add(listener);
    }

    public void setVoiceEndListener(IVoiceEndListener listener) {
        voiceEndListener = listener;
    }
}
