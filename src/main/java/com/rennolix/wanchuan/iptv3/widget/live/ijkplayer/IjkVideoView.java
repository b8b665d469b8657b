package com.rennolix.wanchuan.iptv3.widget.live.ijkplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A SurfaceView that plays a URL through ijkplayer's IMediaPlayer. start() before the media is
 * prepared, and a seek, are kept and carried out once it is. An error is reported to the error
 * listener only; completion is not reported after it.
 */
public class IjkVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "IjkVideoView";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IMediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private boolean mPrepared;
    /** Whether the caller wants it playing: set by start, cleared by pause, stop and the end. */
    private boolean mStartWhenPrepared;
    private int mSeekWhenPrepared;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Drops what is playing and starts preparing path.
     *
     * @param playerMode 1 for the system player, 2 for ijkplayer; the ijkplayer stand-in hands
     *                   both on to the system player.
     */
    public void setVideoPath(String path, int playerMode) {
        release(false);
        IMediaPlayer player = new IjkMediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mSeekWhenPrepared != 0) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            if (mStartWhenPrepared) {
                mp.start();
            }
        });
        player.setOnCompletionListener(mp -> {
            mStartWhenPrepared = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "play error what=" + what + " extra=" + extra + " " + path);
            mStartWhenPrepared = false;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, what, extra);
            }
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra));
        try {
            player.setDataSource(path);
            if (mSurfaceHolder != null) {
                player.setDisplay(mSurfaceHolder);
            }
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + path, e);
            // Reported later, as a player would, so an error listener may open the next URL.
            mHandler.post(() -> {
                if (mMediaPlayer == player && mOnErrorListener != null) {
                    mOnErrorListener.onError(player, 1, 0);
                }
            });
        }
    }

    public void start() {
        if (mPrepared) {
            mMediaPlayer.start();
        }
        mStartWhenPrepared = true;
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
        mStartWhenPrepared = false;
    }

    /**
     * Lets the player go but keeps whether it should play.
     */
    public void suspend() {
        release(false);
    }

    public void stopPlayback() {
        if (mPrepared) {
            mMediaPlayer.stop();
        }
        release(true);
    }

    /**
     * Releases the player; with clearTargetState also forgets that it should play.
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mSeekWhenPrepared = 0;
        if (clearTargetState) {
            mStartWhenPrepared = false;
        }
    }

    /**
     * This view plays in the foreground only, so there is no background player to stop.
     */
    public void stopBackgroundPlay() {
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        return mPrepared ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public long getCurPosition() {
        return getCurrentPosition();
    }

    /**
     * The length in milliseconds, or -1 before the media is prepared.
     */
    public int getDuration() {
        return mPrepared ? (int) mMediaPlayer.getDuration() : -1;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release(true);
    }
}
