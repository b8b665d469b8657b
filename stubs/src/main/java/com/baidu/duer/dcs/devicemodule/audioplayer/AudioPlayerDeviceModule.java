// Stand-in for the vendor voice SDK: its audio player module; Play and Stop reach the play listeners (the stand-in plays no sound).
package com.baidu.duer.dcs.devicemodule.audioplayer;

import android.util.Log;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioPlayerDeviceModule extends BaseDeviceModule {
    private final List<IMediaPlayer.IMediaPlayerListener> listeners = new CopyOnWriteArrayList<>();

    public AudioPlayerDeviceModule(IMessageSender messageSender) {
        super("ai.dueros.device_interface.audio_player", messageSender);
    }

    public void addAudioPlayListener(IMediaPlayer.IMediaPlayerListener listener) {
        listeners.add(listener);
    }

    @Override
    public ClientContext clientContext() {
        return null;
    }

    @Override
    public void handleDirective(Directive directive) {
        Log.i("AudioPlayerDeviceModule", directive.getName() + " " + directive.rawPayload);
        for (IMediaPlayer.IMediaPlayerListener listener : listeners) {
            if ("Play".equals(directive.getName())) {
                listener.onPlaying();
            } else if ("Stop".equals(directive.getName())) {
                listener.onStopped();
            }
        }
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        return null;
    }

    @Override
    public void release() {
        listeners.clear();
    }
}
