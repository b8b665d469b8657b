package com.baidu.atomlibrary.customview.video.ijk;

import android.view.View;
import android.widget.MediaController;

/**
 * The controls over an IjkVideoView: a touch on the video shows or hides them.
 */
public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void show();

    void showOnce(View view);
}
