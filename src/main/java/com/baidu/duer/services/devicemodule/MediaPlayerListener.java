/*
 * Logs each player state change and closes the assistant window when playback ends or fails. It
 * extends SimpleMediaPlayerListener and overrides the state callbacks. Only onCompletion and
 * onError do more than log: each calls dismissWindow on the UI manager before logging.
 */
package com.baidu.duer.services.devicemodule;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.framework.AssistantApi;

/**
 * MediaPlayerListener
 * <pre>
 *     1.播放器相关状态监听类
 * </pre>
 *
 */
public final class MediaPlayerListener extends IMediaPlayer.SimpleMediaPlayerListener {

    private static final String TAG = "MediaPlayerListener";

    @Override
    public void onInit() {
        Logs.d(TAG, "onInit");
    }

    @Override
    public void onPrepared() {
        Logs.d(TAG, "onPrepared");
    }

    @Override
    public void onRelease() {
        Logs.d(TAG, "onRelease");
    }

    @Override
    public void onPlaying() {
        Logs.d(TAG, "onPlaying");
    }

    @Override
    public void onPaused() {
        Logs.d(TAG, "onPaused");
    }

    @Override
    public void onStopped() {
        Logs.d(TAG, "onStopped");
    }

    @Override
    public void onCompletion() {
        // Once playback finishes, the window shown for it is closed.
        AssistantApi.getUiManager().dismissWindow();
        Logs.d(TAG, "onCompletion");
    }

    @Override
    public void onError(String audioId, IMediaPlayer.ErrorType type) {
        // Errors are treated like completion: the window is closed, and the audioId and error type
        // are neither read nor logged.
        AssistantApi.getUiManager().dismissWindow();
        Logs.d(TAG, "onError");
    }
}
