package com.rennolix.wanchuan.iptv3;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The host's part for a VideoView in a launch (LaunchApp): Robolectric's ShadowVideoView keeps the path and the
 * listeners but opens no player. Here, as on a box, the path goes to a MediaPlayer (Robolectric's, which LaunchApp's
 * media info plays for the served clip's length) and is asked of its server; once answered, the player prepares and
 * its prepared and end go to the view's listeners. A URL the server doesn't have (no 2xx answer, or none) gives the
 * player's error (MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO), as on a box. The player goes with the view's window, as it
 * goes with its surface on a box.
 */
@Implements(VideoView.class)
public class ShadowPlayingVideoView extends ShadowVideoView {
    private MediaPlayer player;
    private final View.OnAttachStateChangeListener windowGone = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            stopPlayback();
        }
    };

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        stopPlayback();
        realView.removeOnAttachStateChangeListener(windowGone);
        realView.addOnAttachStateChangeListener(windowGone);
        MediaPlayer mp = player = new MediaPlayer();
        mp.setOnPreparedListener(p -> {
            if (getOnPreparedListener() != null) getOnPreparedListener().onPrepared(p);
        });
        mp.setOnCompletionListener(p -> {
            if (getOnCompletionListener() != null) getOnCompletionListener().onCompletion(p);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (getOnErrorListener() != null) getOnErrorListener().onError(p, what, extra);
            return true; // VideoView's own error listener takes every error
        });
        try {
            mp.setDataSource(path);
        } catch (IOException e) {
            shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        new Thread(() -> {
            boolean found = served(path);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (player != mp) return;
                if (found) mp.prepareAsync();
                else shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            });
        }).start();
    }

    private static boolean served(String url) {
        try {
            HttpURLConnection request = (HttpURLConnection) new URL(url).openConnection();
            try {
                return request.getResponseCode() / 100 == 2;
            } finally {
                request.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    private boolean prepared() {
        return player != null && shadowOf(player).isPrepared();
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        if (prepared()) player.start();
    }

    @Implementation
    @Override
    protected void pause() {
        super.pause();
        if (prepared()) player.pause();
    }

    @Implementation
    @Override
    protected boolean isPlaying() {
        return prepared() && player.isPlaying();
    }

    @Implementation
    @Override
    protected void seekTo(int msec) {
        super.seekTo(msec);
        if (prepared()) player.seekTo(msec);
    }

    @Implementation
    @Override
    protected int getCurrentPosition() {
        return prepared() ? player.getCurrentPosition() : 0;
    }

    @Implementation
    @Override
    protected void stopPlayback() {
        super.stopPlayback();
        if (player != null) player.release();
        player = null;
    }
}
