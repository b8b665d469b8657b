/*
 * Wraps one MediaPlayer, created in the constructor, and reports its progress as events through
 * triggerEvent. prepare resolves the source, attaches the player listeners and starts async
 * preparation. play either starts at once or, if preparation is still running, marks playback to
 * start from onPrepared. startMusic requests audio focus, starts the player and begins the
 * ProgressHandler loop, which posts "onPlaying" positions in seconds every 300 ms while the player
 * is playing. After release, each public method returns early and emits error 700 instead of
 * touching the player.
 */
package com.baidu.atomlibrary.wrapper.ability;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.util.ParserUtils;
import com.baidu.atomlibrary.wrapper.Wrapper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 音频
 *
 */

public class AudioWrapper extends Wrapper implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Event names passed as the first argument to triggerEvent; playback states travel inside
     * "statusChange" under the "state" key.
     */
    private static final String EVENT_STATUS_CHANGE = "statusChange";
    private static final String EVENT_ERROR = "error";
    private static final String EVENT_FOCUS_LOSS = "focusLoss";
    private static final String EVENT_FOCUS_GAIN = "focusGain";

    /**
     * Codes of this class's own, sent in the "what" field of "error" events next to a "message";
     * the player's own errors forward MediaPlayer's what/extra values instead.
     */
    private static final int MEDIA_SET_SPEED_FAIL = 600;//设置速度失败
    private static final int MEDIA_AUDIO_HAS_BEEN_RELEASE = 700;//已经release
    private static final int MEDIA_ERROR_PREPARE_FAIL = 900;//prepare失败

    private Context mContext;

    private Handler mProgressHandler;
    private boolean mHavePrepareComplete = false;//async中prepare是否完成
    private boolean mShouldPlayAfterPrepare = false;//是否应该在prepare完成之后播放
    /**
     * Set before the source is parsed, so a prepare call that fails on its uri still blocks any
     * later prepare call.
     */
    private boolean mHasStartedToPrepare = false;//是不是已经开始prepare，只能调用一次
    public boolean mHasRelease = false;//是不是已经release了
    /**
     * Starts at -1 so that a first buffering update of 0 percent is still emitted.
     */
    private int mLastPercent = -1;//记录上一次的percent
    /**
     * Divisor turning player milliseconds into seconds, for example 183500 ms becomes 183.5.
     */
    public static double ONE_SECOND = 1000;//1秒
    /**
     * Used both as the stream for the focus request and for setAudioStreamType on network and file
     * sources.
     */
    private int mType = AudioManager.STREAM_MUSIC;//音频播放声道
    private AudioManager mAudioManager;
    /**
     * AUDIOFOCUS_NONE makes startMusic skip the focus request entirely.
     */
    private int mAudioFocusType = AudioManager.AUDIOFOCUS_GAIN;

    private static final String TAG = "AudioWrapper";

    public AudioWrapper(Context context) {
        this.mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The handler is built with no Looper argument, so it runs on the looper of the thread
        // that creates this wrapper.
        mProgressHandler = new ProgressHandler(this);
        wrap(new MediaPlayer());
    }

    /**
     * 开始加载
     *
     * @param uri 音频地址
     */
    public void prepare(String uri) {
        if (checkRelease()) return;
        if (mHasStartedToPrepare) {
            return;
        } else {
            mHasStartedToPrepare = true;
        }
        if (!parseMediaPlayerSrc(uri)) {
            triggerEvent(EVENT_ERROR, "what", MEDIA_ERROR_PREPARE_FAIL, "message", "prepare fail with uri \"" + uri + "\"");
            return;
        }
        // Listeners are attached before prepareAsync, so the onPrepared callback cannot fire
        // before its listener is in place.
        unwrap().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mHavePrepareComplete = true;
                //判断是否应该在prepare之后开始播放
                if (mShouldPlayAfterPrepare) startMusic();
                triggerEvent(EVENT_STATUS_CHANGE, "state", "onPrepared", "duration", mp.getDuration() / ONE_SECOND);
            }
        });
        unwrap().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                triggerEvent(EVENT_ERROR, "what", what, "extra", extra);
                // Returning false lets MediaPlayer go on to call the completion listener, so an
                // error is also followed by an "onComplete" state.
                return false;
            }
        });
        unwrap().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                triggerEvent(EVENT_STATUS_CHANGE, "state", "onComplete");
            }
        });
        unwrap().setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                //防止冲刷
                if (percent != mLastPercent) {
                    mLastPercent = percent;
                    triggerEvent(EVENT_STATUS_CHANGE, "state", "onBufferingUpdate", "percent", percent);
                }
            }
        });
        unwrap().setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                triggerEvent(EVENT_STATUS_CHANGE, "state", "onSeekComplete", "currentPosition", mp.getCurrentPosition() / ONE_SECOND);
            }
        });
        // Returns at once; play() calls made before onPrepared fires are only remembered through
        // mShouldPlayAfterPrepare.
        unwrap().prepareAsync();
    }

    /**
     * 设置音频焦点类型
     *
     * @param type 音频焦点类型
     */
    public void setFocusType(String type) {
        // Reset first, so null or an unrecognised string leaves the default GAIN rather than the
        // earlier choice.
        mAudioFocusType = AudioManager.AUDIOFOCUS_GAIN;
        if (type != null) {
            if (type.equals("none")) {
                mAudioFocusType = AudioManager.AUDIOFOCUS_NONE;
            } else if (type.equals("transient")) {
                mAudioFocusType = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
            } else if (type.equals("may-duck")) {
                mAudioFocusType = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
            } else if (type.equals("exclusive")) {
                mAudioFocusType = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE;
            }
        }
    }

    /**
     * 播放音乐
     */
    public void play() {
        if (checkRelease()) {
            return;
        }
        // Returning here keeps a second call from sending another focus request or starting a
        // second progress loop.
        if (unwrap().isPlaying()) return;
        if (mHavePrepareComplete) {
            startMusic();
        } else {
            // If prepare was never called, the play request is dropped rather than remembered.
            if (mHasStartedToPrepare) {
                mShouldPlayAfterPrepare = true;
            }
        }
    }

    private void startMusic() {
        if (mAudioFocusType != AudioManager.AUDIOFOCUS_NONE) {
            // The focus result is not checked; playback starts whether or not focus is granted.
            mAudioManager.requestAudioFocus(this, mType, mAudioFocusType);
        }
        unwrap().start();
        // Starts the progress loop at once; the handler keeps reposting for as long as isPlaying
        // stays true.
        mProgressHandler.sendEmptyMessage(0);
    }

    /**
     * 暂停播放音乐
     */
    public void pause() {
        if (checkRelease()) return;
        // Drops the pending progress message so the loop ends even if it was just about to fire.
        mProgressHandler.removeMessages(0);
        if (unwrap().isPlaying()) {
            unwrap().pause();
        }
        // "onPause" is emitted even when the player was not playing.
        triggerEvent(EVENT_STATUS_CHANGE, "state", "onPause");
    }

    /**
     * 停止播放并回到起点
     */
    public void stop() {
        if (checkRelease()) return;
        mProgressHandler.removeMessages(0);
        if (unwrap().isPlaying()) {
            unwrap().pause();
        }
        // Unlike pause, stop gives up audio focus; the next startMusic asks for it again.
        mAudioManager.abandonAudioFocus(this);
        // Seeking is skipped until the player is prepared; when it runs, onSeekComplete also emits
        // its own event.
        if (mHavePrepareComplete) {
            unwrap().seekTo(0);
        }
        triggerEvent(EVENT_STATUS_CHANGE, "state", "onStop");
    }

    /**
     * 释放播放组件
     */
    public void release() {
        if (checkRelease()) return;
        mProgressHandler.removeMessages(0);
        // Progress messages are removed before the player is released, so the handler does not
        // query a released player.
        unwrap().release();
        mAudioManager.abandonAudioFocus(this);
        mHasRelease = true;
        // A second release returns at checkRelease and emits error 700 instead of a second
        // "onRelease".
        triggerEvent(EVENT_STATUS_CHANGE, "state", "onRelease");
    }

    /**
     * 设置声道类型
     *
     * @param type 声道类型
     */
    public void setType(String type) {
        if (checkRelease()) {
            return;
        }
        mType = ParserUtils.stringToAudioStreamType(type);
        unwrap().setAudioStreamType(mType);
    }


    /**
     * 调整进度 单位s
     *
     * @param seekTo 进度
     */
    public void seekTo(double seekTo) {
        if (checkRelease()) return;
        // Seconds are converted to milliseconds and truncated, for example 12.7505 becomes 12750.
        unwrap().seekTo((int) (seekTo * 1000.0));
    }

    /**
     * 设置是否循环播放
     *
     * @param needLoop 是否循环
     */
    public void setLooping(boolean needLoop) {
        if (checkRelease()) return;
        unwrap().setLooping(needLoop);
    }

    /**
     * 设置静音
     *
     * @param mute 是否静音
     */
    public void setMute(boolean mute) {
        if (checkRelease()) return;
        if (mute) {
            unwrap().setVolume(0, 0);
        } else {
            unwrap().setVolume(1, 1);
        }
    }

    /**
     * 设置播放速度
     *
     * @param speed 播放倍数
     */
    public void setSpeed(float speed) {
        if (checkRelease()) return;
        // PlaybackParams needs API 23, which is any level above LOLLIPOP_MR1 (22); older devices
        // get error 600 and keep their speed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            unwrap().setPlaybackParams(unwrap().getPlaybackParams().setSpeed(speed));
        } else {
            triggerEvent(EVENT_ERROR, "what", MEDIA_SET_SPEED_FAIL, "message", "setSpeed ignored due to sdk limit");
        }
    }


    /**
     * Holds the wrapper weakly, so queued delayed messages do not keep it alive.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<AudioWrapper> wrapperHolder;

        public ProgressHandler(AudioWrapper audioWrapper) {
            wrapperHolder = new WeakReference<>(audioWrapper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //判断对象和播放器是否存在
            if (wrapperHolder.get() != null && wrapperHolder.get().unwrap() != null) {
                //如果没有released并且音频正在播放中，则发送当前播放进度
                if (!wrapperHolder.get().mHasRelease && wrapperHolder.get().unwrap().isPlaying()) {
                    wrapperHolder.get().triggerEvent(EVENT_STATUS_CHANGE, "state", "onPlaying", "currentPosition", wrapperHolder.get().unwrap().getCurrentPosition() / ONE_SECOND);
                    // The chain stops as soon as playback pauses or ends; only startMusic sends a
                    // new first message.
                    sendEmptyMessageDelayed(0, 300);
                }
            }
        }
    }

    /**
     * @return 被包装的MediaPlayer
     */
    @Override
    public MediaPlayer unwrap() {
        return (MediaPlayer) super.unwrap();
    }

    /**
     * Emits the error event as a side effect on every call made after release.
     */
    private boolean checkRelease() {
        if (mHasRelease) {
            triggerEvent(EVENT_ERROR, "what", MEDIA_AUDIO_HAS_BEEN_RELEASE);
        }
        return mHasRelease;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // AudioManager's loss constants are negative (LOSS, LOSS_TRANSIENT,
        // LOSS_TRANSIENT_CAN_DUCK), and the gain constants are positive.
        if (focusChange < 0) {
            triggerEvent(EVENT_FOCUS_LOSS);
        } else {
            triggerEvent(EVENT_FOCUS_GAIN);
        }
    }

    /**
     * 解析音频地址
     *
     * @param source 音频地址
     * @return 是否设置数据源成功
     */
    private boolean parseMediaPlayerSrc(String source) {
        MediaPlayer mediaPlayer = unwrap();
        if (source.startsWith("http://") || source.startsWith("https://")) {
            mediaPlayer.setAudioStreamType(mType);
            try {
                mediaPlayer.setDataSource(source);
                return true;
            } catch (IOException e) {
                LogUtils.e(TAG,e);
            }
            return false;
        } else if (source.startsWith("assets://")) {
            try {
                AssetFileDescriptor afd = mContext.getAssets().openFd(source.replace("assets://", ""));
                try {
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    // The descriptor is closed whether or not setDataSource throws.
                    afd.close();
                }
                return true;
            } catch (IOException e) {
                LogUtils.e(TAG,e);
            }
            return false;
        } else {
            // A plain name such as "bgm" is looked up as a raw resource of this package, and 0
            // means no such resource.
            int rawResId = mContext.getResources().getIdentifier(source, "raw", mContext.getPackageName());
            if (rawResId != 0) {
                try {
                    AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(rawResId);
                    try {
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    } finally {
                        afd.close();
                    }
                    return true;
                } catch (IOException e) {
                    LogUtils.e(TAG,e);
                }
            } else {
                File file = new File(source);
                // A path that does not exist returns false, which prepare reports as error 900.
                if (file != null && file.exists()) {
                    mediaPlayer.setAudioStreamType(mType);
                    try {
                        mediaPlayer.setDataSource(source);
                        return true;
                    } catch (IOException e) {
                        LogUtils.e(TAG,e);
                    }
                    return false;
                }
            }
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Calling it after an explicit release emits error 700 before the base cleanup runs.
        release();
        super.onDestroy();
    }
}
