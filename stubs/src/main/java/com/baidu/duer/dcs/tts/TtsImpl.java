// Stand-in for the vendor voice SDK: the local (offline) speech engine; it keeps its settings and logs them (no audio).
package com.baidu.duer.dcs.tts;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TtsImpl {
    private static final String TAG = "TtsImpl";
    private final Map<String, Object> settings = new ConcurrentHashMap<>();

    private void set(String name, Object value) {
        settings.put(name, value);
        Log.i(TAG, "local TTS " + name + "=" + value + " " + settings);
    }

    public void setVolume(int volume) {
        set("volume", volume);
    }

    public void setSpeed(int speed) {
        set("speed", speed);
    }

    public void setPitch(int pitch) {
        set("pitch", pitch);
    }

    public void setSpeaker(int speaker) {
        set("speaker", speaker);
    }

    public void setAue(int aue) {
        set("aue", aue);
    }

    public void setRate(int rate) {
        set("rate", rate);
    }

    public void setXml(int xml) {
        set("xml", xml);
    }

    public void loadSpeechModel(String speechModel, String textModel) {
        set("speechModel", speechModel + " " + textModel);
    }
}
