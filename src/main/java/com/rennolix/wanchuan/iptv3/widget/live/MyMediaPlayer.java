/*
 * Plays one URL at a time on this SurfaceView through a platform MediaPlayer. setDataSourceUrl
 * releases any earlier player, builds a new one with its listeners, gives it the current surface
 * if there is one, and prepares it in the background. The prepared callback sets mPrepared and
 * starts playback. The surface callbacks keep mSurfaceHolder current, so a player made before or
 * after the surface appears gets its display. The other controls act only once mPrepared is set,
 * and detaching from the window releases the player.
 */
package com.rennolix.wanchuan.iptv3.widget.live;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView that plays one URL at a time with android.media.MediaPlayer. Playback starts by
 * itself once the media is prepared; the listeners hear of prepared, completion and error, and of
 * the surface going away.
 */
public class MyMediaPlayer extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "MyMediaPlayer";

    /**
     * Null until the first setDataSourceUrl and again after releasePlayer; each new URL gets a new
     * player, never a reused one.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * True only between the prepared callback and the next release. Until prepare finishes, start,
     * pause and seekTo are ignored, and the position and duration read 0.
     */
    private boolean mPrepared;
    /**
     * Held from surfaceCreated to surfaceDestroyed and null otherwise, so a new player is given a
     * display only while a surface exists.
     */
    private SurfaceHolder mSurfaceHolder;
    private OnPrepareListener mOnPrepareListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private SurfaceDestroyedListener mSurfaceDestroyedListener;

    public MyMediaPlayer(Context context) {
        this(context, null);
    }

    public MyMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view for its own surface callbacks, which keep mSurfaceHolder up to date.
        getHolder().addCallback(this);
        setFocusable(true);
    }

    /**
     * Stops what is playing and starts preparing url; it plays as soon as it is prepared.
     */
    public void setDataSourceUrl(String url) {
        // Releasing first frees the old player and clears mPrepared, so controls called before the
        // new media is prepared are ignored instead of reaching a player that is not ready.
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        // mPrepared is set before start and before the listener runs, so the listener already gets
        // real answers from isPlaying and getDuration.
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            mp.start();
            if (mOnPrepareListener != null) {
                mOnPrepareListener.onPrepare();
            }
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener afterwards.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "play error what=" + what + " extra=" + extra);
            if (mOnErrorListener != null) {
                mOnErrorListener.onError();
            }
            return true;
        });
        try {
            mMediaPlayer.setDataSource(url);
            // If no surface exists yet, surfaceCreated attaches it later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            // Returns at once; the outcome arrives later through the prepared or error listener.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + url, e);
            if (mOnErrorListener != null) {
                mOnErrorListener.onError();
            }
        }
    }

    public void start() {
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mPrepared) {
            mMediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public void setMediaPlayerOnPrepareListener(OnPrepareListener listener) {
        mOnPrepareListener = listener;
    }

    public void setMediaPlayerOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setMediaPlayerOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setSurfaceDestroyedListener(SurfaceDestroyedListener listener) {
        mSurfaceDestroyedListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // A player created before the surface existed is given the surface here.
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later setDataSourceUrl does not hand the player a destroyed surface.
        // Playback is not stopped here; the listener is told instead.
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
        if (mSurfaceDestroyedListener != null) {
            mSurfaceDestroyedListener.onSurfaceDestroyed();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window frees the player; playing again needs a new setDataSourceUrl.
        releasePlayer();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Cleared even when there was no player, so the controls stay off until the next prepare.
        mPrepared = false;
    }

    public interface OnPrepareListener {
        void onPrepare();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        void onError();
    }

    public interface SurfaceDestroyedListener {
        void onSurfaceDestroyed();
    }
}
