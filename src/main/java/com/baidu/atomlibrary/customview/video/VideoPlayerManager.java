/*
 * Drives an IjkVideoView player for one VideoPlayerView and reports to a MediaEventListener. open
 * creates the player and hooks its prepare, completion, error and info events. The mPrepared flag,
 * set in onPrepared, gates every control call, so pause, resume, seek and the getters do nothing
 * or give 0 until the video is ready. mPlayWhenPrepared carries a play request made while the
 * player is still preparing, and onPrepared acts on it. setVideoUrl and release drop the player
 * and clear mPrepared.
 */
package com.baidu.atomlibrary.customview.video;

import android.content.Context;

import com.baidu.atomlibrary.customview.video.ijk.IjkVideoView;
import com.baidu.atomlibrary.customview.video.ijk.TextureRenderView;
import com.baidu.atomlibrary.util.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a video url in a VideoPlayerView: opens it (at once with autoplay, prepared ahead with
 * preload, else on play), keeps the view's controls in step and tells the listener (the page) of
 * each change. Buffering shows the view's loading sign; the end restarts with loop.
 */
public class VideoPlayerManager {
    private static final String TAG = "VideoPlayerManager";
    /**
     * Info codes for buffering start and end as the platform MediaPlayer numbers them; onInfo maps
     * them to the view's loading sign.
     */
    private static final int MEDIA_INFO_BUFFERING_START = 701;
    private static final int MEDIA_INFO_BUFFERING_END = 702;

    public interface TextureRenderViewProvider {
        TextureRenderView getTextureRenderView(boolean replace);
    }

    private final VideoPlayerView mView;
    private final IjkVideoView mVideoView;
    private MediaEventListener mListener;
    private String mUrl;
    private final Map<String, String> mHeaders = new HashMap<>();
    private boolean mAutoPlay;
    private boolean mLoop;
    private boolean mPreload;
    private boolean mPrepared;
    private boolean mPlayWhenPrepared;

    public VideoPlayerManager(Context context, VideoPlayerView view) {
        mView = view;
        mVideoView = view.videoView;
        view.initAction();
    }

    public void setMediaEventListener(MediaEventListener listener) {
        mListener = listener;
    }

    public void setVideoUrl(String url) {
        mUrl = url;
        // Cleared together with the release of the old player, so no control call reaches a player
        // for the previous url.
        mPrepared = false;
        mVideoView.release();
        // Autoplay wins over preload; with neither, the url waits for play.
        if (mAutoPlay) {
            play();
        } else if (mPreload) {
            open(false);
        }
    }

    /** "Name: value" lines. */
    public void addHeaders(String header) {
        // Takes LF or CRLF line ends; each line splits at its first colon, so a value may hold
        // further colons. Example: "Range: bytes=0-" gives the name Range and the value bytes=0-.
        for (String line : header.split("\r?\n")) {
            int colon = line.indexOf(':');
            // Skips lines with no colon or with nothing before it; a repeated name keeps its last
            // value, and headers add up across calls.
            if (colon > 0) {
                mHeaders.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setLoopPlay(boolean loop) {
        mLoop = loop;
    }

    public void setPreload(boolean preload) {
        mPreload = preload;
        // Opens only when a url is set and no player exists yet, so turning preload on never
        // reopens a video that is already open.
        if (preload && mUrl != null && mVideoView.getPlayer() == null) {
            open(false);
        }
    }

    public void setScaleType(String scaleType) {
        mVideoView.setScaleType(scaleType);
    }

    /** Draws on the provider's render view (a new one with replace), or on the player's own for null. */
    public void setRenderViewProvider(TextureRenderViewProvider provider, boolean replace) {
        mVideoView.setRenderView(provider == null ? null : provider.getTextureRenderView(replace));
    }

    private void open(boolean play) {
        if (mUrl == null) {
            return;
        }
        // Set before opening, so onPrepared decides from the latest request.
        mPlayWhenPrepared = play;
        // The loading sign is shown from now until onPrepared turns it off.
        mView.syncBuffingStatus(true);
        try {
            IjkMediaPlayer player = mVideoView.open(mUrl, mHeaders);
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // Set before resume, which does nothing while mPrepared is false.
                    mPrepared = true;
                    mView.syncBuffingStatus(false);
                    // The duration is a long in ms, cast to int for the seek bar and the event.
                    mView.updateSeekBarMaxValue((int) mp.getDuration());
                    if (mListener != null) {
                        mListener.onLoaded((int) mp.getCurrentPosition(), (int) mp.getDuration());
                    }
                    if (mPlayWhenPrepared) {
                        resume();
                    }
                }
            });
            player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    if (mLoop) {
                        // Looping restarts from 0 and sends neither the end state nor onEnded.
                        mp.seekTo(0);
                        mp.start();
                        return;
                    }
                    mView.syncEndStatus();
                    if (mListener != null) {
                        mListener.onEnded();
                    }
                }
            });
            player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    mView.syncErrorStatus("error " + what + "/" + extra);
                    if (mListener != null) {
                        mListener.onError(what, extra);
                    }
                    // true marks the error as handled by this listener.
                    return true;
                }
            });
            player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    if (what == MEDIA_INFO_BUFFERING_START || what == MEDIA_INFO_BUFFERING_END) {
                        mView.syncBuffingStatus(what == MEDIA_INFO_BUFFERING_START);
                    }
                    return false;
                }
            });
        } catch (IOException e) {
            // A failed open leaves mPrepared false, so the controls stay inert.
            LogUtils.e(TAG, "can't open " + mUrl, e);
            mView.syncErrorStatus(e.getMessage());
        }
    }

    /** Opens the url and plays it once prepared. */
    public void play() {
        // When prepared, play always starts from the beginning; resumeOrPlay keeps the current
        // position.
        if (mPrepared) {
            seekTo(0);
            resume();
        } else if (mVideoView.getPlayer() != null) {
            mPlayWhenPrepared = true;
        } else {
            open(true);
        }
    }

    public void pause() {
        IjkMediaPlayer player = mVideoView.getPlayer();
        if (player != null && mPrepared) {
            player.pause();
            if (mListener != null) {
                mListener.onPause();
            }
        }
    }

    public void resume() {
        IjkMediaPlayer player = mVideoView.getPlayer();
        if (player != null && mPrepared) {
            player.start();
            mView.syncPlayingStatus();
        }
    }

    public void resumeOrPlay() {
        if (mPrepared) {
            resume();
        } else {
            play();
        }
    }

    public void release() {
        mVideoView.release();
        // Later control calls stay inert until a new prepare.
        mPrepared = false;
    }

    public void seekTo(float msec) {
        IjkMediaPlayer player = mVideoView.getPlayer();
        if (player != null && mPrepared) {
            // The cast to long drops the fraction: 1500.9 seeks to 1500 ms.
            player.seekTo((long) msec);
        }
    }

    public long getDuration() {
        IjkMediaPlayer player = mVideoView.getPlayer();
        // 0 while nothing is prepared, and sendProgressUpdateEvent then reports that 0.
        return player != null && mPrepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        IjkMediaPlayer player = mVideoView.getPlayer();
        return player != null && mPrepared ? player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        IjkMediaPlayer player = mVideoView.getPlayer();
        return player != null && mPrepared && player.isPlaying();
    }

    public void sendOnSeekEndEvent(int position) {
        if (mListener != null) {
            mListener.onSeekEnd(position);
        }
    }

    public void sendOnPlay() {
        if (mListener != null) {
            mListener.onPlay();
        }
    }

    public void sendProgressUpdateEvent() {
        if (mListener != null) {
            // Both values are cast to int milliseconds.
            mListener.onTimeUpdate((int) getCurrentPosition(), (int) getDuration());
        }
    }

    public void sendOnControlVisibleEvent(boolean visible) {
        if (mListener != null) {
            mListener.onControlVisible(visible);
        }
    }

    public void sendOnNextBtnClickedEvent() {
        if (mListener != null) {
            mListener.onNext();
        }
    }

    public void sendOnPrevBtnClickedEvent() {
        if (mListener != null) {
            mListener.onPrev();
        }
    }

    public void sendOnBackBtnClickedEvent() {
        if (mListener != null) {
            mListener.onBack();
        }
    }
}
