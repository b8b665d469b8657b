/*
 * Shows the full-duplex listening layer: a frame-by-frame clip played by a GL animation view, the
 * user's spoken text above it, and a short eye tip. Callers pick a clip through
 * changeFullDuplexAnimType. It posts every decision to the main-thread handler and keeps two
 * shared fields: mLastType, the clip accepted last, and mNextType, one queued request. A running
 * clip is never cut for a new non-exit type; the request waits until the finish callback picks the
 * next clip. showRenderText shows text, switches to THINKING or LISTENING, and arms a two-second
 * timer that fades the text and returns to LISTENING.
 */
package com.baidu.duer.modules.voicebar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.duer.common.gl.GLSurfaceViewAnimation;
import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.common.util.DensityUtil;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.core.R;

import java.io.IOException;

/**
 * 全双工动画显示层
 *
 */

public class FullDuplexView extends FrameLayout {
    public static final String TAG = "FullDuplexView";
    private static final int EYE_EXIT_ANIM_DELAY = 2500;//眼睛提示开始显示后，延迟该时长(ms)播放退出动画
    /**
     * GL view that plays the clip whose frames sit under the app's files directory at the type's
     * resPath.
     */
    private GLSurfaceViewAnimation mListenView;
    /**
     * Fade-and-slide-down of the eye tip; its end clears mIsPlayEyeAnim. It is built in
     * initEyeTipAnim and dropped on detach.
     */
    private AnimatorSet mEyeExitAnim = null;
    private OnAnimPlayStateListener mOnAnimPlayStateListener;
    /**
     * Type of the clip accepted last. Null means idle, which is the only state in which ENTER is
     * accepted. Once it is EXIT, every later request is ignored until clearFullDuplexAnimType or
     * detach resets it.
     */
    public FullDuplexAnimType mLastType;
    /**
     * One queued request, taken when the running clip finishes; a newer request replaces it unless
     * it already holds EYE or EYE_WITH_TIP.
     */
    public FullDuplexAnimType mNextType;
    public TextView mRenderText;
    private ObjectAnimator inputTextExitAnim = null;
    private ObjectAnimator inputTextShowAnim = null;
    private AnimatorSet mEyeTipAnimatorSet = null;
    /**
     * True from the start of the eye tip until its exit animation ends; while set, a further
     * EYE_WITH_TIP starts nothing.
     */
    private boolean mIsPlayEyeAnim = false;
    public TextView mEyeTip;
    /**
     * Told when the text fade-out ends, including when that fade is cancelled, since Android's
     * cancel also runs onAnimationEnd.
     */
    private OnVoiceInputDismissListener onVoiceInputDismissListener = null;

    /**
     * The decisions in changeFullDuplexAnimType run on this main-thread handler, so calls from any
     * thread are applied in posting order.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public FullDuplexView(Context context) {
        super(context);
        init();
    }

    public FullDuplexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullDuplexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated without a parent and added as one child filling this frame, so
        // the three views looked up below live inside it.
        View rootView = View.inflate(getContext(), R.layout.common_ui_full_duplex_layout, null);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListenView = (GLSurfaceViewAnimation) rootView.findViewById(R.id.listenView);
        mListenView.setAnimationFrameRate(16);
        mRenderText = (TextView) rootView.findViewById(R.id.renderText);
        mEyeTip = (TextView) rootView.findViewById(R.id.eyeTip);
        // Both text fades take 300 ms. Ending the fade-out, whether it finished or was cancelled,
        // empties the text and tells the dismiss listener.
        inputTextExitAnim = ObjectAnimator.ofFloat(mRenderText, "alpha", 1f, 0f);
        inputTextExitAnim.setDuration(300);
        inputTextExitAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mRenderText != null) {
                    mRenderText.setText("");
                }
                if (onVoiceInputDismissListener != null) {
                    onVoiceInputDismissListener.onDismiss();
                }
            }
        });
        inputTextShowAnim = ObjectAnimator.ofFloat(mRenderText, "alpha", 0f, 1f);
        inputTextShowAnim.setDuration(300);
        addView(rootView);
        initEyeTipAnim();
    }

    /**
     * Runs two seconds after the latest showRenderText call: fades the text out and goes back to
     * LISTENING unless that is already the accepted type.
     */
    private final Runnable mClearTextRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRenderText != null) {
                if (inputTextExitAnim != null) {
                    inputTextExitAnim.start();
                }
                if (mLastType == null || !mLastType.equals(FullDuplexAnimType.LISTENING)) {
                    changeFullDuplexAnimType(FullDuplexAnimType.LISTENING);
                }
            }
        }
    };

    /**
     * The dismiss listener is stored first, so the listener passed here is the one told when any
     * fade-out ends, even one started earlier.
     */
    public void showRenderText(String text, boolean recognize, OnVoiceInputDismissListener onVoiceInputDismissListener) {
        this.onVoiceInputDismissListener = onVoiceInputDismissListener;
        if (mRenderText != null) {
            mRenderText.setVisibility(View.VISIBLE);
            // Empty or null text fades out at once and returns to LISTENING, yet the colour and
            // the two-second timer below are still applied.
            if (TextUtils.isEmpty(text)) {
                mRenderText.setText("");
                if (inputTextExitAnim != null) {
                    inputTextExitAnim.start();
                }
                changeFullDuplexAnimType(FullDuplexAnimType.LISTENING);
            } else {
                // New text during a fade-out cancels it, which empties the text and fires the
                // dismiss listener, then shows the view fully at once.
                if (inputTextExitAnim != null && inputTextExitAnim.isRunning()) {
                    inputTextExitAnim.cancel();
                    mRenderText.setText("");
                    mRenderText.setAlpha(1f);
                } else {
                    // A partly faded view fades back in over 300 ms unless a fade-in is already
                    // running.
                    if (mRenderText.getAlpha() != 1.0f) {
                        if (inputTextShowAnim != null && !inputTextShowAnim.isRunning()) {
                            inputTextShowAnim.start();
                        } else {
                            mRenderText.setAlpha(1f);
                        }
                    } else {
                        mRenderText.setAlpha(1f);
                    }
                }
                // The system display width is used, not this view's width; a width of 0 falls back
                // to 1024 px.
                int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                if (screenWidth == 0) {
                    screenWidth = 1024;
                    Logs.e(TAG, "can not get screen width, set default width, jdoe");
                }
                // 计算输入框能输入的宽度
                Paint paint = mRenderText.getPaint();
                float widths[] = new float[2];
                // The width of one '度' glyph serves as the per-character estimate; only widths[0]
                // is read.
                paint.getTextWidths("度", widths);
                int textview_width = screenWidth - mRenderText.getPaddingLeft() - mRenderText.getPaddingRight() - DensityUtil.dip2px(192);
                // Example: 1920 px width, no padding, 192 dp = 384 px at density 2, gives 1536 px.
                // With 32 px per glyph, maxChars is 48.
                int maxChars = (int) (textview_width / widths[0]);
                String showText = text;
                // For text longer than maxChars, only its last maxChars characters are kept. With
                // maxChars 48 and 60 characters, the last 48 are shown. maxChars <= 0, from a
                // narrow screen or a zero-width glyph, leaves the text whole.
                if (text.length() > maxChars && maxChars > 0) {
                    showText = text.substring(text.length() - maxChars);
                }
                mRenderText.setText(showText);
                // Recognised text plays the THINKING clip and rejected text plays LISTENING;
                // either may be queued if a different clip is running.
                if (recognize) {
                    changeFullDuplexAnimType(FullDuplexAnimType.THINKING);
                } else {
                    changeFullDuplexAnimType(FullDuplexAnimType.LISTENING);
                }

            }
            if (recognize) {
                Logs.i(TAG, "receive recognize render voice input text, alpha = " + mRenderText.getAlpha() + ", visible = " + mRenderText.getVisibility());
                mRenderText.setTextColor(getResources().getColor(R.color.common_ui_input_recognize));
            } else {
                mRenderText.setTextColor(getResources().getColor(R.color.common_ui_input_reject));
            }
            // Removing before posting keeps a single pending clear, so the text stays until two
            // seconds after the latest call.
            mHandler.removeCallbacks(mClearTextRunnable);
            mHandler.postDelayed(mClearTextRunnable, 2000);
        } else {
            Logs.i(TAG, "rendText view is null");
        }

    }

    /**
     * Same as the two-argument form, without the exit sound.
     */
    public void changeFullDuplexAnimType(FullDuplexAnimType type) {
        changeFullDuplexAnimType(type, false);
    }
    /**
     * 根据状态选择对应动画视频，切换动画状态
     *
     * @param type 全双工视图需要改变的动画type
     */
    public void changeFullDuplexAnimType(FullDuplexAnimType type, boolean isPlayExitAudio) {
        // Everything runs later on the main thread, so the parent, mLastType and the running state
        // are read when the post runs, not at call time. Example: with LISTENING playing, THINKING
        // goes into mNextType. When LISTENING ends, onFinish(LISTENING) is sent and THINKING
        // starts. When THINKING ends, LISTENING is forced next.
        mHandler.post(() -> {
            // A view with no parent has been removed, so the request is dropped.
            if (getParent() == null) {
                Logs.i(TAG, "view has remove, ignore this anim");
                return;
            }
            if (type == null) {
                Logs.i(TAG, "type is null");
                return;
            }
            Logs.i(TAG, type.name());
            if (mLastType == FullDuplexAnimType.EXIT) {
                Logs.i(TAG, "current type is exit, ignore next type");
                return;
            }
            // onStart(ENTER) is sent before the idle check, so it fires even when ENTER is then
            // ignored.
            if (type == FullDuplexAnimType.ENTER) {
                if (mOnAnimPlayStateListener != null) {
                    mOnAnimPlayStateListener.onStart(FullDuplexAnimType.ENTER);
                }
            }
            if (mLastType != null && type == FullDuplexAnimType.ENTER) {
                Logs.i(TAG, "current is active, ignore enter anim");
                return;
            }
            // The same type while its clip runs changes nothing and falls through to the running
            // check below, which returns.
            if (mListenView.isRunning() && mLastType != null && mLastType.equals(type)) {
            } else {
                // Only EXIT may replace a running clip at once; other types wait in mNextType.
                if (mListenView.isRunning() && !type.equals(FullDuplexAnimType.EXIT)) {
                    Logs.i(TAG, "state change ,wait current anim finish");
                    if (mNextType != FullDuplexAnimType.EYE_WITH_TIP && mNextType != FullDuplexAnimType.EYE) {
                        Logs.i(TAG, "next type = " + type.name());
                        mNextType = type;
                    } else {
                        Logs.i(TAG, "next type is eye anim, ignore other anim");
                    }
                    return;
                } else if ((type == mLastType) && (type == FullDuplexAnimType.EXIT)) {
                    // 当前已是退出状态，不处理
                    return;
                } else {
                    // Accepting a type clears any queued request.
                    mNextType = null;
                    mLastType = type;
                    if (type == FullDuplexAnimType.EYE_WITH_TIP) {
                        if (mOnAnimPlayStateListener != null) {
                            mOnAnimPlayStateListener.onStart(FullDuplexAnimType.EYE_WITH_TIP);
                        }
                        if (mEyeTipAnimatorSet == null) {
                            initEyeTipAnim();
                        }
                        // While the tip is still showing, the call stops here, so no clip is
                        // started for this EYE_WITH_TIP.
                        if (mIsPlayEyeAnim) {
                            return;
                        }
                        mIsPlayEyeAnim = true;
                        // Alpha is reset to 0 so the tip starts hidden before its fade-in.
                        mEyeTip.setAlpha(0);
                        mEyeTipAnimatorSet.start();
                    }
                }
            }
            // EXIT may play the exit sound, fades out fully shown text and tells the listener. It
            // then stops the running clip so the exit clip can start below.
            if (type == FullDuplexAnimType.EXIT) {
                if (isPlayExitAudio) {
                    playExitAudio();
                }
                if (mRenderText != null && mRenderText.getAlpha() == 1.0f) {
                    if (inputTextExitAnim != null) {
                        inputTextExitAnim.start();
                    }
                }
                if (mOnAnimPlayStateListener != null) {
                    mOnAnimPlayStateListener.onExitAnimStarted();
                }
                mListenView.stopAnim();
            }
            // This is reached with a clip still running only for a repeat of that clip's own type,
            // and nothing restarts.
            if (mListenView.isRunning()) {
                Logs.i(TAG, "anim is running");
                return;
            }
            //检查动画文件
            FullDuplexAnim.checkCopyFinished();
            Logs.i(TAG, "start anim, type = " + type.name() + ", isRunning = " + mListenView.isRunning());
            mListenView.setAnimationPath(AppScope.getContext().getFilesDir().getAbsolutePath() + type.resPath);
            mListenView.startAnim();
            // The listener is set again on every start. Only STATE_FINISH leads to onFinish and to
            // choosing the next clip.
            mListenView.setAnimStateChangeListener(state -> {
                // The finish is handled in a fresh post, and only when a play-state listener is
                // set and no clip has restarted meanwhile; without a listener no next clip is
                // chosen.
                if (state == GLSurfaceViewAnimation.STATE_FINISH) {
                    mHandler.post(() -> {
                        if (mOnAnimPlayStateListener != null && !mListenView.isRunning()) {
                            mOnAnimPlayStateListener.onFinish(mLastType);
                            Logs.i(TAG, "finish anim, type = " + (mLastType == null ? "null" : mLastType.name()));
                            // After EXIT, or after a reset to null, nothing follows; after EXIT
                            // the view is also stopped.
                            if (mLastType == null || mLastType.equals(FullDuplexAnimType.EXIT)) {
                                if (mLastType != null && mLastType.equals(FullDuplexAnimType.EXIT)) {
                                    Logs.i(TAG, "exit anim finish");
                                    mListenView.stopAnim();
                                }
                            } else {
                                Logs.i(TAG, "play next anim, nextType=" + mNextType + ", mLastType=" + mLastType);
                                // An eye clip with nothing queued falls back to LISTENING, and
                                // THINKING always goes to LISTENING, even over a queued type.
                                if ((mLastType == FullDuplexAnimType.EYE || mLastType == FullDuplexAnimType.EYE_WITH_TIP) && mNextType == null) {
                                    mNextType = FullDuplexAnimType.LISTENING;
                                }
                                if (mLastType == FullDuplexAnimType.THINKING) {
                                    mNextType = FullDuplexAnimType.LISTENING;
                                }
                                // With nothing queued, the same type plays again, so LISTENING
                                // loops until another type is requested.
                                changeFullDuplexAnimType(mNextType == null ? mLastType : mNextType);
                            }
                        }
                    });
                }

            });
        });
    }

    /**
     * Builds both eye-tip animator sets. mEyeTip must already be looked up, which is why init
     * calls this after inflating.
     */
    private void initEyeTipAnim() {
        mEyeTip.setAlpha(0);
        // The tip rises 50 dp into place while fading in and scaling up from half size over 660
        // ms. Later it drops the same 50 dp while fading out over 350 ms.
        float move = DensityUtil.dip2px(50);
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(mEyeTip, "alpha", 1f, 0f);
        ObjectAnimator moveOutAnim = ObjectAnimator.ofFloat(mEyeTip, "translationY", 0f, move);
        mEyeExitAnim = new AnimatorSet();
        mEyeExitAnim.setDuration(350);
        mEyeExitAnim.playTogether(fadeOutAnim, moveOutAnim);
        mEyeExitAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsPlayEyeAnim = false;
            }
        });

        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(mEyeTip, "alpha", 0f, 1f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mEyeTip, "scaleX", 0.5f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mEyeTip, "scaleY", 0.5f, 1.0f);
        ObjectAnimator moveInAnim = ObjectAnimator.ofFloat(mEyeTip, "translationY", move, 0f);
        Runnable mEyeExitAnimRunnable = () -> {
            if (mEyeExitAnim != null) {
                mEyeExitAnim.start();
            }
        };
        mEyeTipAnimatorSet = new AnimatorSet();
        mEyeTipAnimatorSet.playTogether(fadeInAnim, moveInAnim, scaleXAnim, scaleYAnim);
        mEyeTipAnimatorSet.setDuration(660);
        mEyeTipAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The exit is timed from the start of the fade-in, so the tip stays fully visible
                // for about 1840 ms (2500 - 660) before it leaves.
                mHandler.postDelayed(mEyeExitAnimRunnable, EYE_EXIT_ANIM_DELAY);
            }
        });
    }

    /**
     * A fresh player is created on each call, and prepare() runs on the calling thread. It is
     * released when the sound ends, or at once on an error, which is printed and swallowed. The
     * descriptor is closed in every case.
     */
    public void playExitAudio() {
        AssetFileDescriptor audioFd = null;
        MediaPlayer mediaPlayer = null;
        try {
            audioFd = AppScope.getContext().getAssets().openFd("full_duplex_exit.m4a");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.setDataSource(audioFd.getFileDescriptor(), audioFd.getStartOffset(), audioFd.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } finally {
            try {
                if (audioFd != null) {
                    audioFd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This drops all posted work, including the clear-text and eye-exit runnables, and resets
     * mLastType, which lifts the EXIT lock. The eye tip counts as ended, and its animators are
     * rebuilt on the next EYE_WITH_TIP. A running text fade-out is cancelled, which clears the
     * text; the fade is kept for text shown once the view is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logs.i(TAG, "onDetachedFromWindow");
        if (mOnAnimPlayStateListener != null) {
            mOnAnimPlayStateListener.onDetached();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mLastType = null;
        mIsPlayEyeAnim = false;
        if (mEyeTipAnimatorSet != null) {
            mEyeTipAnimatorSet.removeAllListeners();
            mEyeTipAnimatorSet = null;
        }
        if (mEyeExitAnim != null) {
            mEyeExitAnim.removeAllListeners();
            mEyeExitAnim = null;
        }
        if (inputTextExitAnim != null) {
            inputTextExitAnim.cancel();
        }
    }


    /**
     * Chaining depends on this listener: the finish callback picks the next clip only while one is
     * set.
     */
    public void setOnAnimPlayStateListener(OnAnimPlayStateListener onAnimPlayStateListener) {
        this.mOnAnimPlayStateListener = onAnimPlayStateListener;
    }

    /**
     * Empties the text at once, with no fade and no dismiss callback; the pending clear timer is
     * left in place.
     */
    public void clearRenderText() {
        if (mRenderText != null) {
            mRenderText.setText("");
        }
    }

    /**
     * Returns the type accepted last, which may not have started a clip, for instance an
     * EYE_WITH_TIP stopped because a tip was still showing.
     */
    public FullDuplexAnimType getCurrentType() {
        return mLastType;
    }

    /**
     * Resetting to null lifts the EXIT lock and lets ENTER be accepted again; a clip already
     * running keeps playing.
     */
    public void clearFullDuplexAnimType() {
        mLastType = null;
    }

    public GLSurfaceViewAnimation getListenStateImageView() {
        return mListenView;
    }

    /**
     * onStart is sent only for ENTER and EYE_WITH_TIP. onFinish carries the type accepted last
     * when a clip ends. onExitAnimStarted comes when EXIT is accepted, and onDetached when the
     * view leaves its window.
     */
    public interface OnAnimPlayStateListener {
        void onStart(FullDuplexAnimType type);

        void onFinish(FullDuplexAnimType type);

        void onDetached();

        void onExitAnimStarted();
    }
}
