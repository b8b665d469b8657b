/*
 * Plays audio from one URL with a single lazily created MediaPlayer and reports progress to the
 * runtime. A handler loop posts a "mediastatus" event with "curtime" and "totaltime" about every
 * 300 ms while a player exists. The first play starts that loop only for non-http sources, while
 * every later play on the existing player restarts it; pause stops the loop and stop releases the
 * player, so the next play builds a new one from its own URL.
 */
package com.baidu.atomlibrary.wrapper;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MediaPlayerWrapper extends Wrapper implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener {
    private MediaPlayer mMediaPlayer;
    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates the
     * wrapper.
     */
    private Handler mHandler = new MHandler(this);
    private boolean mIsLocalResource;

    public MediaPlayerWrapper(Context context) {
    }

    public void play(String url) {
        if (TextUtils.isEmpty(url)) return;
        // Once a player exists the url is ignored apart from the empty check; removing queued
        // messages first keeps a single progress loop running.
        if (mMediaPlayer != null) { //已经初始化
            mMediaPlayer.start();
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessage(0);
            return;
        }
        //第一次初始化播放器
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setDataSource(url);
            // prepare blocks until the source is ready, so setup happens on the calling thread.
            mMediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A failed setup releases the player and leaves none, so the next play
            // tries again.
            if (mMediaPlayer != null) mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mMediaPlayer == null) return;
        mMediaPlayer.start();
        // Only non-http sources start progress reporting here.
        if (!url.startsWith("http")) {
            mIsLocalResource = true;
            mHandler.sendEmptyMessage(0);
        }
    }

    public void pause() {
        if (mMediaPlayer == null) return;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mHandler.removeMessages(0);

    }

    public void stop() {
        if (mMediaPlayer == null) return;
        mMediaPlayer.stop();
        // The released player cannot be reused, so it is dropped and the next play creates a fresh
        // one.
        mMediaPlayer.release();
        mHandler.removeMessages(0);
        mMediaPlayer = null;

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }


    private static class MHandler extends Handler {
        /**
         * A weak reference lets a pending delayed message not keep the wrapper alive; once it is
         * collected the loop ends.
         */
        private WeakReference<MediaPlayerWrapper> myself;

        public MHandler(MediaPlayerWrapper wrapper) {
            super();
            myself = new WeakReference<>(wrapper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (myself.get() == null) return;
            if (myself.get().mMediaPlayer != null) {
                int maxtime = myself.get().mMediaPlayer.getDuration();
                int curtime = myself.get().mMediaPlayer.getCurrentPosition();
                Map<String, Object> map = new HashMap<>();
                map.put("curtime", curtime);
                map.put("totaltime", maxtime);
                myself.get().getRuntime().
                        onEvent(myself.get().getId(), "mediastatus", map);
                // The loop reschedules itself while the player exists; pause and stop remove
                // queued messages to end it.
                sendEmptyMessageDelayed(0, 300);
            }

        }
    }
}
