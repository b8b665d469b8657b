package com.baidu.atomlibrary.customview.video;

/**
 * The player's events as VideoWrapper hands them to the page (positions and durations in ms).
 */
public interface MediaEventListener {
    void onEnded();

    void onError(int what, int extra);

    void onLoaded(int position, int duration);

    void onPause();

    void onPlay();

    void onProgress(int percent);

    void onTimeUpdate(int position, int duration);

    void onNext();

    void onPrev();

    void onBack();

    void onControlVisible(boolean visible);

    void onSeekEnd(int position);
}
