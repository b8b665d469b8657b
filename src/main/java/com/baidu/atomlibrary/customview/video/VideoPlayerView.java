/*
 * Builds a video player widget around an IjkVideoView, with a bottom control bar (play, previous,
 * next, seek bar, time text), a top bar (back button, title, slogan) and loading and thumbnail
 * overlays. User actions go to a VideoPlayerManager, and the sync methods redraw the controls for
 * the playing, paused, ended, buffering and error states. Two java.util.Timer tasks post messages
 * 1 and 2 to a VideoPlayerHandler: one for a periodic progress refresh and one for a five second
 * auto-hide of the controls. The view registers itself as the video view's media controller, so
 * show and hide requests reach it through the IMediaController methods.
 */
package com.baidu.atomlibrary.customview.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.atomlibrary.R;
import com.baidu.atomlibrary.customview.video.ijk.IMediaController;
import com.baidu.atomlibrary.customview.video.ijk.IjkVideoView;
import com.baidu.atomlibrary.util.LogUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, IMediaController {
    private static final String TAG = "VideoView";
    //--- view ---
    private View statusLoadingView;
    /**
     * Covers the video until playback starts; every sync of the playing, paused or ended state
     * sets it to GONE.
     */
    private ImageView statusThumbImageView;
    public IjkVideoView  videoView;
    private View controllerLayout;
    private RelativeLayout controllerBar;
    private ImageView controllerPlayerBtn;
    private ImageView controllerNextBtn;
    private ImageView controllerPrevBtn;
    private TextView controllerTimeTextView;
    private SeekBar controllerSeekBar;

    private ImageView playerTopBackImageView;
    private TextView playerTopTitleTextView;
    private TextView playerTopSloganTextView;
    private View playerTopLayout;

    //--- data ---
    private VideoPlayerManager playerManager;
    /**
     * Receives message 1 from the progress timer and message 2 from the auto-hide timer; both
     * timer tasks run on timer threads, so they reach the view only through this handler or a
     * post.
     */
    private VideoPlayerHandler handler;

    private Timer syncVideoProcessTimer;
    private TimerTask syncVideoProcessTimerTask;

    private Timer hideControllerTimer;
    private TimerTask hideControllerTimerTask;
    /**
     * While true, setControlLayoutVisible keeps the control layout GONE whatever is asked and
     * reports it as hidden.
     */
    private boolean forceHideControlLayout;
    private ErrorListener mErrorHandler;
    /**
     * Set by setHideControlBarFirstTime; while true, the bottom bar stays INVISIBLE until the
     * first auto-hide tick or the first hide() call reveals it and clears the flag.
     */
    private boolean hideControlBarFirst = false;

    public VideoPlayerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VideoPlayerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayerView(final Context context) {
        super(context);
        init(context);
    }

    /**
     * Each constructor calls this method, so the layout is inflated exactly once per instance.
     */
    public void init(final Context context) {
        initView(context);

        // In a layout editor the method stops after inflating, so the preview never creates a
        // handler or manager; any method that uses them would fail on such an instance.
        if (isInEditMode()) {
            return;
        }
        handler = new VideoPlayerHandler(this);
        playerManager = new VideoPlayerManager(context,this);

        statusLoadingView.setVisibility(View.GONE);
        controllerPlayerBtn.setImageResource(R.drawable.style_player_play_selector);

        // Shows the controls at startup, which also schedules the first five second auto-hide
        // unless hiding is forced.
        syncControllerStatus(true);

        initAction();
    }

    public void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_player, this, true);
        controllerBar = (RelativeLayout) findViewById(R.id.rl_controlbar_bottom);
        controllerPlayerBtn = (ImageView) findViewById(R.id.player_controllbar_play_btn);
        controllerNextBtn = findViewById(R.id.player_controllbar_next_btn);
        controllerPrevBtn = findViewById(R.id.player_controllbar_previoust_btn);
        controllerTimeTextView = (TextView) findViewById(R.id.player_controllbar_time_textview);
        controllerSeekBar = (SeekBar) findViewById(R.id.player_controllbar_seekbar);

        statusLoadingView = findViewById(R.id.app_video_loading);
        statusThumbImageView = (ImageView) findViewById(R.id.player_trumb_imageview);

        videoView = (IjkVideoView) findViewById(R.id.player_video_view);
        controllerLayout = findViewById(R.id.player_controllbar_layout);

        playerTopTitleTextView = findViewById(R.id.player_top_title);
        playerTopSloganTextView = findViewById(R.id.player_top_slogan);
        playerTopBackImageView = findViewById(R.id.player_top_back);
        playerTopLayout = findViewById(R.id.player_top_layout);
        // Makes the video view send its show and hide requests to this widget's IMediaController
        // methods.
        videoView.setMediaController(this);

        controllerNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getManager().sendOnNextBtnClickedEvent();
            }
        });
        controllerPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getManager().sendOnPrevBtnClickedEvent();
            }
        });
        playerTopBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getManager().sendOnBackBtnClickedEvent();
            }
        });
        // Previous and next stay disabled until the caller enables them through setPrevBtnEnable
        // or setNextBtnEnable.
        initIjkVideoViewParams();
        controllerNextBtn.setEnabled(false);
        controllerPrevBtn.setEnabled(false);
    }

    private void initIjkVideoViewParams() {
        videoView.setUsingMediaCodec(true);
        videoView.setUsingMediaCodecAutoRotate(true);
    }

    public void setUsingAndroidPlayer(boolean isUsed) {
        LogUtils.i(TAG,"setUsingAndroidPlayer(), usingAndroidPlayer:" + isUsed);
        videoView.setUsingAndroidPlayer(isUsed);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void initAction() {
        // This first listener starts playback; the sync methods later replace it so the same
        // button toggles between pause and resume.
        controllerPlayerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                playerManager.play();
            }
        });
        controllerSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Stops the manager first and then cancels both timers, so neither timer can post another
     * message to the handler after release.
     */
    public void release() {
        playerManager.release();
        stopSendVideoProcessSyncMsg();
        cancelDelayHideControllerMsg();
    }

    ////---////---////---////---////---////---////---////---////---////---////---
    ////---////----------业务逻辑----------////---////---////---////---////---
    ////---////---////---////---////---////---////---////---////---////---////---

    public void setVideoUrl(final String videoUrl) {
        playerManager.setVideoUrl(videoUrl);
    }

    public void setThumbImage(final ThumbImageLoader imageLoader) {
        imageLoader.loadThumbImage(statusThumbImageView);
    }

    public void setTitle(String title) {
        LogUtils.d(TAG, "setTitle(), title:" + title);
        // A null or empty title hides the title view, which may also hide the whole top bar
        // through decideTopBgVisible.
        boolean show = !TextUtils.isEmpty(title);
        playerTopTitleTextView.setText(title);
        setTitleVisible(show);
    }

    public void setSlogan(String slogan) {
        LogUtils.d(TAG, "setSlogan(), slogan:" + slogan);
        boolean show = !TextUtils.isEmpty(slogan);
        playerTopSloganTextView.setText(slogan);
        setTopSloganVisible(show);
    }

    public void setHideControlBarFirstTime(boolean hideControlBarFirstTime) {
        LogUtils.d(TAG, "setHideControlBarFirstTime(), hideControlBarFirstTime:" + hideControlBarFirstTime);
        // Passing false has no effect: it does not clear a flag set earlier or show the bar again.
        if (hideControlBarFirstTime) {
            controllerBar.setVisibility(INVISIBLE);
            hideControlBarFirst = true;
        }
    }

    public void setForceHideControllerLayout(boolean forceHide) {
        LogUtils.d(TAG, "setForceHideControllerLayout(), forceHide:" + forceHide);
        this.forceHideControlLayout = forceHide;
        if (forceHide) {
            setControlLayoutVisible(false);
        }
    }

    /**
     * Returns whether the layout ends up visible; callers use it to decide whether to schedule the
     * auto-hide. A forced hide returns false and sends no visibility event to the manager.
     */
    private boolean setControlLayoutVisible(boolean isShow) {
        if (this.forceHideControlLayout) {
            controllerLayout.setVisibility(GONE);
            LogUtils.d(TAG, "setControlLayoutVisible(), force hide");
            return false;
        }
        controllerLayout.setVisibility(isShow ? VISIBLE : android.view.View.GONE);
        getManager().sendOnControlVisibleEvent(isShow);
        return isShow;
    }

    public void setBackButtonVisible(boolean show) {
        LogUtils.d(TAG, "setBackButtonVisible(), visible:" + show);
        playerTopBackImageView.setVisibility(show ? VISIBLE : GONE);
        decideTopBgVisible();
    }

    public void setTopSloganVisible(boolean show) {
        LogUtils.d(TAG, "setTopSloganVisible(), visible:" + show);
        playerTopSloganTextView.setVisibility(show ? VISIBLE : GONE);
    }

    private void decideTopBgVisible() {
        // Only the back button and the title count here; a visible slogan alone does not keep the
        // top bar shown.
        boolean visible = playerTopBackImageView.getVisibility() == VISIBLE || playerTopTitleTextView.getVisibility() == VISIBLE;
        playerTopLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPrevBtnVisible(boolean show) {
        LogUtils.d(TAG, "setPrevBtnVisible(), visible:" + show);
        controllerPrevBtn.setVisibility(show ? VISIBLE : GONE);
    }

    public void setNextBtnVisible(boolean show) {
        LogUtils.d(TAG, "setNextBtnVisible(), visible:" + show);
        controllerNextBtn.setVisibility(show ? VISIBLE : GONE);
    }

    public void setNextBtnEnable(boolean enable) {
        LogUtils.d(TAG, "setNextBtnEnable(), enable:" + enable);
        controllerNextBtn.setEnabled(enable);
    }

    public void setPrevBtnEnable(boolean enable) {
        LogUtils.d(TAG, "setPrevBtnEnable(), enable:" + enable);
        controllerPrevBtn.setEnabled(enable);
    }

    public void setTitleVisible(boolean show) {
        LogUtils.d(TAG, "setTitleVisible(), visible:" + show);
        playerTopTitleTextView.setVisibility(show ? VISIBLE : GONE);
        decideTopBgVisible();
    }

    public void syncBuffingStatus(final boolean isBuffing) {
        LogUtils.d(TAG, "syncBuffingStatus(), isBuffing:" + isBuffing);
        // Any buffering report, on or off, also makes the video surface visible.
        videoView.setVisibility(VISIBLE);
        if (isBuffing) {
            statusLoadingView.setVisibility(VISIBLE);
        } else {
            statusLoadingView.setVisibility(GONE);
        }
    }

    public void updateSeekBarMaxValue(final int max) {
        LogUtils.d(TAG, "updateSeekBarMaxValue(), max:" + max);
        // Progress is set directly from the manager's position values, so this max must be in the
        // same units for the thumb to line up.
        controllerSeekBar.setMax(max);
        syncProgress();
    }

    /**
     * Called when playback is running: the button turns into a pause control, the progress timer
     * starts, and the auto-hide is rescheduled.
     */
    public void syncPlayingStatus() {
        LogUtils.d(TAG, "syncPlayingStatus()");
        statusThumbImageView.setVisibility(GONE);
        controllerPlayerBtn.setImageResource(R.drawable.style_player_stop_selector);
        controllerPlayerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                syncPauseStatus();
            }
        });
        startSendVideoProcessSyncMsg();
        delayHideControllerMsg();
        this.getManager().sendOnPlay();
    }

    public void syncPauseStatus() {
        LogUtils.d(TAG, "syncPauseStatus()");
        // Unlike the playing sync, this method pauses the manager itself before it redraws, so a
        // click on the button both pauses playback and updates the UI.
        playerManager.pause();
        statusThumbImageView.setVisibility(GONE);
        stopSendVideoProcessSyncMsg();
        cancelDelayHideControllerMsg();
        controllerPlayerBtn.setImageResource(R.drawable.style_player_play_selector);
        controllerPlayerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // After a pause, the next click resumes rather than restarting playback from the
                // beginning.
                playerManager.resume();
            }
        });

    }

    public void syncEndStatus() {
        LogUtils.d(TAG, "syncEndStatus()");
        this.stopSendVideoProcessSyncMsg();
        // Shows the total duration as both values, e.g. "05:30/05:30", and pins the thumb to the
        // end rather than trusting the last reported position.
        long totalTime = playerManager.getDuration();
        statusThumbImageView.setVisibility(GONE);
        controllerSeekBar.setProgress(controllerSeekBar.getMax());
        controllerTimeTextView.setText(getFormatTime(generateTime(totalTime), generateTime(totalTime)));
        controllerPlayerBtn.setImageResource(R.drawable.style_player_play_selector);
        controllerPlayerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                playerManager.resume();
            }
        });
    }

    public void syncErrorStatus(final String msg) {
        LogUtils.d(TAG, "syncErrorStatus()， error:" + msg);
        syncBuffingStatus(false);
        if (mErrorHandler != null) {
            mErrorHandler.onError(msg);
        }
    }

    /**
     * Reads the position and duration from the manager and writes both to the seek bar and the
     * time text.
     */
    public void syncProgress() {
        final long currentTime = playerManager.getCurrentPosition();
        final long totalTime = playerManager.getDuration();
        String currentTimeStr = generateTime(currentTime);
        String totalTimeStr = generateTime(totalTime);

        // An unknown or zero duration resets the thumb to 0, still shows the times, and skips the
        // progress update event.
        if (totalTime <= 0) {
            controllerSeekBar.setProgress(0);
            controllerTimeTextView.setText(getFormatTime(currentTimeStr, totalTimeStr));
            return;
        }
        LogUtils.v(TAG, "progress:" + controllerSeekBar.getMax() + " / " + currentTime);
        controllerSeekBar.setProgress((int) currentTime);

        controllerTimeTextView.setText(getFormatTime(currentTimeStr, totalTimeStr));
        getManager().sendProgressUpdateEvent();
    }

    private String getFormatTime(String currentTimeStr, String totalTimeStr) {
        return String.format("%s/%s", currentTimeStr, totalTimeStr);
    }

    /**
     * Treats increment as a buffered percentage of the duration: a duration of 200000 and an
     * increment of 25 give a secondary progress of 200000 × 0.25 = 50000.
     */
    public void updateSecondaryProgress(final int increment) {
        controllerSeekBar.setSecondaryProgress((int) (playerManager.getDuration() * (increment / 100.0f)));
    }

    public void syncControllerStatus(final boolean isShow) {
        LogUtils.d(TAG, "syncControllerStatus()， isShow:" + isShow);
        if (isShow) {
            // The auto-hide is scheduled only when the layout actually became visible, so a forced
            // hide never leaves a pending hide timer.
            if (setControlLayoutVisible(true)) {
                delayHideControllerMsg();// 延时隐藏控制面板消息
            }
        } else {
            setControlLayoutVisible(false);
            // 取消隐藏控制面板消息
            cancelDelayHideControllerMsg();
        }
    }

    // ////////////////////////////////////////////////////////////
    // 定时器：同步视频播放状态
    // ////////////////////////////////////////////////////////////
    private void startSendVideoProcessSyncMsg() {
        // Cancels any running timer first, so repeated calls never leave two progress timers
        // posting at the same time.
        stopSendVideoProcessSyncMsg();
        syncVideoProcessTimer = new Timer();
        syncVideoProcessTimerTask = new VideoProcessSyncTimeTask();
        // The first tick comes after 200 ms, then one every 500 ms until the timer is stopped.
        syncVideoProcessTimer.schedule(syncVideoProcessTimerTask, 200, 500);
    }

    private void stopSendVideoProcessSyncMsg() {
        if (syncVideoProcessTimer != null) {
            syncVideoProcessTimer.cancel();
            syncVideoProcessTimer = null;
        }
        if (syncVideoProcessTimerTask != null) {
            syncVideoProcessTimerTask.cancel();
            syncVideoProcessTimerTask = null;
        }
    }

    private class VideoProcessSyncTimeTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts message 1 and does not touch views here.
            handler.sendEmptyMessage(1);
        }

    }

    // ////////////////////////////////////////////////////////////
    // 定时器：隐藏播放控制栏
    // ////////////////////////////////////////////////////////////
    private void delayHideControllerMsg() {
        // Restarting the timer on each call pushes the hide back a full five seconds from the
        // latest interaction.
        cancelDelayHideControllerMsg();
        hideControllerTimer = new Timer();
        hideControllerTimerTask = new HideControllerTimeTask();
        hideControllerTimer.schedule(hideControllerTimerTask, 5 * 1000);
    }

    private void cancelDelayHideControllerMsg() {
        if (hideControllerTimer != null) {
            hideControllerTimer.cancel();
            hideControllerTimer = null;
        }
        if (hideControllerTimerTask != null) {
            hideControllerTimerTask.cancel();
            hideControllerTimerTask = null;
        }
    }

    private class HideControllerTimeTask extends TimerTask {

        @Override
        public void run() {
            // Message 2 goes to the handler, and the bar reveal is posted to the video view
            // because this code runs off the UI thread.
            handler.sendEmptyMessage(2);
            if (videoView != null) {
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hideControlBarFirst && controllerBar != null) {
                            controllerBar.setVisibility(VISIBLE);
                            hideControlBarFirst = false;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void hide() {
        // While the bar is still hidden from the start, a hide request instead shows the controls,
        // reveals the bar and clears the flag, so the first request acts as a show.
        if (hideControlBarFirst) {
            syncControllerStatus(true);
            controllerBar.setVisibility(VISIBLE);
            hideControlBarFirst = false;
        } else {
            syncControllerStatus(false);
        }
    }

    @Override
    public boolean isShowing() {
        return controllerLayout.getVisibility() == VISIBLE;
    }

    @Override
    public void setAnchorView(View view) {

    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {

    }

    @Override
    public void show(int timeout) {
        // The timeout is ignored; the controls always use the fixed five second auto-hide.
        syncControllerStatus(true);
    }

    @Override
    public void show() {
        syncControllerStatus(true);
    }

    @Override
    public void showOnce(View view) {

    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Programmatic updates from syncProgress are ignored; only a drag by the user rewrites the
        // time text, so it previews the target position before the seek happens.
        if (!fromUser) {
            return;
        }
        long newPosition = seekBar.getProgress();
        long totalTime = playerManager.getDuration();
        controllerTimeTextView.setText(getFormatTime(generateTime(newPosition),generateTime(totalTime)));
    }

    /**
     * Converts milliseconds to clock text and drops the fractional second. For example, 3725000
     * gives 3725 s, which is 1 h, 2 min and 5 s, shown as "01:02:05"; 65000 gives "01:05", because
     * the hours field appears only when it is above zero.
     */
    public static String generateTime(final long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds) : String.format(Locale.CHINA,
                "%02d:%02d", minutes, seconds);
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // Clears already queued progress messages as well as the timer, so a late update cannot
        // move the thumb while the user drags it.
        handler.removeMessages(1);
        stopSendVideoProcessSyncMsg();
        cancelDelayHideControllerMsg();
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        long newPosition = seekBar.getProgress();
        // The seek end event goes out before the seek itself, with the position truncated to int.
        playerManager.sendOnSeekEndEvent((int) newPosition);
        playerManager.seekTo(newPosition);
        // While playing, the timer resumes the periodic refresh; while paused, a single sync
        // updates the time text to the new position.
        if (playerManager.isPlaying()) {
            startSendVideoProcessSyncMsg();
        } else {
            this.syncProgress();
        }
        // Dragging cancels the auto-hide, so it is scheduled again here after the drag ends.
        delayHideControllerMsg();
    }

    public VideoPlayerManager getManager() {
        return playerManager;
    }

    public void addHeaders(String header) {
        playerManager.addHeaders(header);
    }

    public void setAutoPlay(boolean autoPlay) {
        playerManager.setAutoPlay(autoPlay);
    }

    public void setLoopPlay(boolean loop) {
        playerManager.setLoopPlay(loop);
    }

    // init thumb image
    public interface ThumbImageLoader {
        /**
         * Receives the thumbnail view so the caller can fill it with any image loader;
         * setThumbImage calls it at once.
         */
        void loadThumbImage(ImageView thumb);
    }

    public void setErrorHandler(ErrorListener errorHandler) {
        this.mErrorHandler = errorHandler;
    }

    public interface ErrorListener {
        /**
         * Receives the error message after the loading indicator has been hidden; no callback is
         * made if no listener is set.
         */
        void onError(String msg);
    }
}
