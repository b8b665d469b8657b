package com.baidu.atomlibrary.customview.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Brings the player view's timer ticks to the main thread: 1 updates the progress, 2 hides the
 * controls.
 */
public class VideoPlayerHandler extends Handler {
    private final WeakReference<VideoPlayerView> mView;

    public VideoPlayerHandler(VideoPlayerView view) {
        super(Looper.getMainLooper());
        mView = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        VideoPlayerView view = mView.get();
        if (view == null) {
            return;
        }
        if (msg.what == 1) {
            view.syncProgress();
        } else if (msg.what == 2) {
            view.syncControllerStatus(false);
        }
    }
}
