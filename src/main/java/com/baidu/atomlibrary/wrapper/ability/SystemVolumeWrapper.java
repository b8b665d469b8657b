/*
 * Reports system audio volumes as a fraction of each stream's maximum, firing volumeChange events,
 * and lets a caller set them. A map holds the last reported fraction per stream. initVolumes
 * reports every tracked stream at once, the volume observer fires an event only when a fraction
 * differs from the stored one, and setVolume turns a fraction back into a volume index.
 */
package com.baidu.atomlibrary.wrapper.ability;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.util.ParserUtils;
import com.baidu.atomlibrary.util.VolumeChangeObserver;
import com.baidu.atomlibrary.wrapper.Wrapper;

import java.util.HashMap;

/**
 * 对应systemVolume
 */

public class SystemVolumeWrapper extends Wrapper {

    private static final String EVENT_VOLUME_CHANGE = "volumeChange";
    private static final int ERROR_DISTURB_MODE = 1;

    /**
     * Stream type mapped to its last known volume fraction; -1 means not known yet, which no real
     * fraction equals.
     */
    private HashMap<Integer, Double> volumeMap;

    /**
     * The seven streams that get a map entry and that initVolumes reports.
     */
    private static final int[] AUDIO_STREAMS =
            {AudioManager.STREAM_MUSIC,
                    AudioManager.STREAM_ALARM,
                    AudioManager.STREAM_DTMF,
                    AudioManager.STREAM_NOTIFICATION,
                    AudioManager.STREAM_RING,
                    AudioManager.STREAM_SYSTEM,
                    AudioManager.STREAM_VOICE_CALL};

    private VolumeChangeObserver mVolumeChangeObserver;

    private AudioManager mAudioManager;

    public SystemVolumeWrapper(Context context) {
        Context appContext = context.getApplicationContext();
        mVolumeChangeObserver = new VolumeChangeObserver(appContext);
        volumeMap = new HashMap<>();
        mVolumeChangeObserver.registerReceiver(new VolumeChangeObserver.
                VolumeChangeListener() {
            @Override
            public void onVolumeChanged(int streamType, int volume) {
                if (!TextUtils.isEmpty(ParserUtils.intToAudioStreamStr(streamType))) {
                    // E.g. index 7 of a maximum of 14 gives 0.5. The event fires only when this
                    // differs from the stored fraction, which is then updated.
                    double originVolume = (double) volume / mAudioManager.getStreamMaxVolume(streamType);
                    if (originVolume != volumeMap.get(streamType)) {
                        triggerEvent(EVENT_VOLUME_CHANGE, "streamType", ParserUtils.intToAudioStreamStr(streamType), "volume", originVolume);
                        volumeMap.put(streamType, originVolume);
                    }
                }
            }
        });
        mAudioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        for (int stream : AUDIO_STREAMS) {
            volumeMap.put(stream, -1d);
        }
    }

    /**
     * Reports every tracked stream even when unchanged and stores each fraction, so the observer
     * reports only later changes.
     */
    public void initVolumes() {
        for (int stream : AUDIO_STREAMS) {
            int streamVolume = mAudioManager.getStreamVolume(stream);
            int streamMaxVolume = mAudioManager.getStreamMaxVolume(stream);
            double originVolume = (double) streamVolume / streamMaxVolume;
            volumeMap.put(stream, originVolume);
            triggerEvent(EVENT_VOLUME_CHANGE, "streamType", ParserUtils.intToAudioStreamStr(stream), "volume", originVolume);
        }
    }

    public void setVolume(String streamTypeStr,double value,String showui,Executor.Callback callback) {
        int streamType = ParserUtils.stringToAudioStreamType(streamTypeStr);
        // An unknown stream name (-1) or a fraction equal to the stored one does nothing.
        if (streamType != -1 && volumeMap.get(streamType) != value) {
            int streamVolume;
            try {
                // Rounds to the nearest index: a maximum of 15 and a value of 0.5 give 7.5 + 0.5,
                // truncated to 8. "showUI" shows the system volume panel and any other value plays
                // a sound instead. A SecurityException is passed to the callback as errorCode 1
                // with its message, and volumeMap is not updated here.
                streamVolume = (int) (mAudioManager.getStreamMaxVolume(streamType) * value + 0.5);
                mAudioManager.setStreamVolume(streamType, streamVolume, showui.equals("showUI") ? AudioManager.FLAG_SHOW_UI : AudioManager.FLAG_PLAY_SOUND);
            } catch (SecurityException e) {
                callback.call("errorCode",ERROR_DISTURB_MODE,"message", e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the volume receiver before the base teardown runs.
        mVolumeChangeObserver.unregisterReceiver();
        super.onDestroy();
    }
}
