/*
 * Drives the on-screen voice bar by reacting to recognizer callbacks and switching among overlay
 * windows shown through AssistantWindowManager. Idle mode shows a launch bar and, after a delay, a
 * rotating single-line hint. A listening event posts the full-duplex enter animation, which
 * replaces the launch bar with the multi-hint view. A finish event plays the exit animation, whose
 * completion callback hides the full-duplex window and, if the bar is pinned, returns to idle. All
 * timers run on one main-looper Handler, and three flags shared by these paths decide which
 * transitions are allowed.
 */
package com.baidu.duer.modules.voicebar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.common.util.DensityUtil;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.screen.message.RenderVoiceInputTextPayload;
import com.baidu.duer.commons.dcs.module.screen.message.VoiceBarPayload;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.framework.ui.window.AssistantWindowManager;
import com.baidu.duer.framework.ui.window.AssistantWindowState;
import com.baidu.duer.modules.assistant.IRecognizeViewListener;

public class FullDuplexManager implements IRecognizeViewListener {

    private static final String TAG = "FullDuplexManager";
    private FullDuplexView mFullDuplexView = null;
    private LaunchView mLaunchView = null;
    private VoiceHintView mHintView = null;
    private VoiceSingleHintView mSingleHintView = null;
    private IRecognizeCallBack mRecognizeCallBack = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True from the moment the posted enter animation actually runs until hideFullDuplex; while
     * set, both idle-display paths return without drawing anything.
     */
    public boolean mIsShowAnim = false;
    /**
     * Set by showVoiceBar() and cleared only in release; while set, hideFullDuplex and
     * internalResetVoiceBar fall back to the idle bar instead of leaving the screen empty.
     */
    private boolean mIsAlwaysShow = false;
    /**
     * Gates both recognition-text rendering and the ENTER-to-LISTENING switch; showExitAnim clears
     * it, so text arriving after the finish event is dropped.
     */
    private boolean mCanPlayFullDuplexAnim = false;
    /**
     * Created once and reused, so removeCallbacks can match the exact instance that was posted.
     */
    private Runnable mShowEnterRunnable = null;
    private static final long SINGLE_HINT_CHANGE_TIME = 3 * 1000;

    /**
     * Posted only by showIdleStateForTime to end a timed display, taking down the launch bar and
     * the multi-hint view together.
     */
    private final Runnable dismissLaunchViewRunnable = () -> {
        dismissLaunchView();
        dismissHintView();
    };

    /**
     * Reposts itself only while more than one hint exists; with several tips it refreshes at 3 s,
     * 6 s, 9 s and so on until removed, while a single tip is shown once.
     */
    private final Runnable showSingleHintRunnable = new Runnable() {
        @Override
        public void run() {
            // 多句提示时，定时的切换
            showSingleHintView();
            if (VoiceHintInterceptor.getInstance().hasMultiHintTip()) {
                mHandler.postDelayed(showSingleHintRunnable, SINGLE_HINT_CHANGE_TIME);
            }
        }
    };

    @Override
    public void init(Context context) {
        // Returns immediately; the unzip finishes later on an executor thread.
        FullDuplexAnim.copyAnimResources(context);
    }

    /**
     * Lazily builds the view and keeps it in mFullDuplexView until hideFullDuplex drops it; the
     * listener closes the animation cycle from inside the view.
     */
    private FullDuplexView getFullDuplexView() {
        if (mFullDuplexView != null) {
            return mFullDuplexView;
        }
        final FullDuplexView fullDuplexView = new FullDuplexView(AppScope.getContext());
        fullDuplexView.setOnAnimPlayStateListener(new FullDuplexView.OnAnimPlayStateListener() {
            @Override
            public void onStart(FullDuplexAnimType type) {

            }

            @Override
            public void onFinish(FullDuplexAnimType type) {
                // The end of EXIT is what actually removes the window; the end of ENTER moves to
                // LISTENING only if no exit has been requested meanwhile.
                if (type == FullDuplexAnimType.EXIT) {
                    fullDuplexView.clearFullDuplexAnimType();
                    hideFullDuplex();
                } else if (type == FullDuplexAnimType.ENTER) {
                    if (mCanPlayFullDuplexAnim) {
                        fullDuplexView.changeFullDuplexAnimType(FullDuplexAnimType.LISTENING);
                    }
                }
            }

            @Override
            public void onDetached() {

            }

            @Override
            public void onExitAnimStarted() {

            }
        });
        mFullDuplexView = fullDuplexView;
        return fullDuplexView;
    }

    /**
     * Does nothing unless the enter animation has run and no exit has been requested yet.
     */
    private void renderVoiceInput(String text, boolean isRecognize) {
        Logs.i(TAG, "renderVoiceInput isRecognize = " + isRecognize);
        if (mCanPlayFullDuplexAnim) {
            final FullDuplexView fullDuplexView = getFullDuplexView();
            fullDuplexView.showRenderText(text, isRecognize, null);
        }
    }

    @Override
    public void showListeningState(RenderVoiceInputTextPayload payload) {
        // Even with a delay of 0 this goes through the handler, so the animation starts on a later
        // main-looper pass.
        showEnterAnim(0);
    }

    @Override
    public void showRecognitionState(RenderVoiceInputTextPayload payload) {
        renderVoiceInput(payload.text, true);
    }

    @Override
    public void showUnderstandingState(RenderVoiceInputTextPayload payload) {
        renderVoiceInput(payload.text, true);
    }

    @Override
    public void showFinishState() {
        showExitAnim();
    }

    @Override
    public void showVoiceBar() {
        // Set before showing, so that later hideFullDuplex calls return to this idle state.
        mIsAlwaysShow = true;
        showIdleState();
    }

    @Override
    public void showVoiceBar(long time) {
        showIdleStateForTime(time);
    }

    @Override
    public void hideVoiceBar() {
        dismissLaunchView();
        dismissHintView();
        dismissSingleHintView();
        // The single-hint cycle is cancelled inside dismissSingleHintView; only the timed-dismiss
        // timer needs removing here.
        mHandler.removeCallbacks(dismissLaunchViewRunnable);
    }

    @Override
    public void internalResetVoiceBar() {
        if (mIsAlwaysShow) {
            showIdleState();
        }
    }

    @Override
    public void setCallBack(IRecognizeCallBack callBack) {
        mRecognizeCallBack = callBack;
    }

    @Override
    public void release() {
        // Cleared first; otherwise hideFullDuplex would immediately show the idle bar again.
        mIsAlwaysShow = false;
        hideVoiceBar();
        hideFullDuplex();
    }

    private void showIdleState() {


        // Disabled by config: the bar stays hidden, whatever internalResetVoiceBar asks.
        if (!AssistantApi.getConfig().getVoiceBarEnabled()) {
            Logs.i(TAG, "showIdleState can not show");
            hideVoiceBar();
            return;
        }

        // When the current page forbids the bar, the pending timers are cancelled but any views
        // already on screen are left as they are.
        if (mRecognizeCallBack != null && !mRecognizeCallBack.canShowVoiceBar()) {
            mHandler.removeCallbacks(dismissLaunchViewRunnable);
            mHandler.removeCallbacks(showSingleHintRunnable);
            Logs.i(TAG, "page forbid show voiceBar");
            return;
        }
        if (mIsShowAnim) {
            return;
        }

        // Shows the launch bar now and starts the single-hint rotation 3 s later, with any timed
        // dismissal cancelled.
        showLaunchView();
        mHandler.removeCallbacks(dismissLaunchViewRunnable);
        mHandler.removeCallbacks(showSingleHintRunnable);
        mHandler.postDelayed(showSingleHintRunnable, SINGLE_HINT_CHANGE_TIME);
    }

    /**
     * Unlike showIdleState, this skips the page canShowVoiceBar check; it shows the launch bar
     * plus the multi-hint view without animation, then removes both after time milliseconds.
     */
    private void showIdleStateForTime(long time) {
        if (!AssistantApi.getConfig().getVoiceBarEnabled()) {
            Logs.i(TAG, "showIdleStateForTime can not show");
            hideVoiceBar();
            return;
        }
        if (mIsShowAnim) {
            return;
        }

        showLaunchView();
        dismissSingleHintView();
        showHintView(false);
        mHandler.removeCallbacks(showSingleHintRunnable);
        mHandler.removeCallbacks(dismissLaunchViewRunnable);
        mHandler.postDelayed(dismissLaunchViewRunnable, time);
    }

    /**
     * The LaunchView instance is reused while one exists; the window is addressed by the name
     * "LaunchView" in both show and hide.
     */
    private void showLaunchView() {
        mHandler.removeCallbacks(dismissLaunchViewRunnable);
        if (mLaunchView == null) {
            mLaunchView = new LaunchView(AppScope.getContext());
        }

        AssistantWindowState windowState = new AssistantWindowState(mLaunchView, fullDuplexWindowParams(), false);
        AssistantWindowManager.INSTANCE.showWindow("LaunchView", windowState);
    }

    private void dismissLaunchView() {
        if (mLaunchView != null) {
            AssistantWindowManager.INSTANCE.hideWindow("LaunchView", false);
            // Dropping the reference makes the next showLaunchView build a fresh view.
            mLaunchView = null;
        }
    }

    private void removeEnterAnimRunnable() {
        if (mShowEnterRunnable != null) {
            mHandler.removeCallbacks(mShowEnterRunnable);
        }
    }

    /**
     * Cancels a pending enter post and then hides, so hideFullDuplex runs even if no enter was
     * ever posted.
     */
    public void cancelShowEnterAnim()  {
        if (mShowEnterRunnable != null) {
            mHandler.removeCallbacks(mShowEnterRunnable);
        }
        hideFullDuplex();
    }

    /**
     * mIsShowAnim is only set when the posted runnable runs, so repeated calls before then replace
     * the pending post instead of stacking it.
     */
    private void showEnterAnim(long delay) {
        if (mIsShowAnim) {
            Logs.i(TAG, "has Show enter anim, ignore");
            return;
        }
        Logs.i(TAG, "post showEnterAnim " + delay);
        if (mShowEnterRunnable == null) {
            // Bound to the no-argument overload, which does the actual showing.
            mShowEnterRunnable = this::showEnterAnim;
        }
        mHandler.removeCallbacks(mShowEnterRunnable);
        mHandler.postDelayed(mShowEnterRunnable, delay);
    }

    private void showEnterAnim() {
        Logs.i(TAG, "showEnterAnim");
        mIsShowAnim = true;
        mCanPlayFullDuplexAnim = true;
        final FullDuplexView fullDuplexView = getFullDuplexView();
        // The render text starts fully transparent.
        fullDuplexView.mRenderText.setAlpha(0.0f);
        AssistantWindowState windowState = new AssistantWindowState(fullDuplexView, fullDuplexWindowParams(), true);
        AssistantWindowManager.INSTANCE.showWindow("FullDuplexView", windowState);

        // Clears the view's recorded previous and next types before requesting ENTER, so the new
        // cycle does not follow state left by the last one.
        fullDuplexView.mLastType = null;
        fullDuplexView.mNextType = null;
        fullDuplexView.changeFullDuplexAnimType(FullDuplexAnimType.ENTER);
        fullDuplexView.clearRenderText();

        // Entering full duplex takes down the idle launch bar and single hint, and replaces them
        // with the animated multi-hint view.
        mHandler.removeCallbacks(dismissLaunchViewRunnable);
        dismissLaunchView();
        dismissSingleHintView();
        showHintView(true);
    }

    /**
     * A full-screen overlay anchored bottom-start that takes neither touch nor focus, so input
     * reaches the window beneath.
     */
    private static AssistantWindowState.Params fullDuplexWindowParams() {
        AssistantWindowState.Params params = new AssistantWindowState.Params();
        params.setGravity(Gravity.START | Gravity.BOTTOM);
        params.setFlag(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        params.setFormat(PixelFormat.TRANSLUCENT);
        return params;
    }

    private void hideFullDuplex() {
        Logs.i(TAG, "hideFullDuplex");
        mIsShowAnim = false;
        mCanPlayFullDuplexAnim = false;
        if (mFullDuplexView != null) {
            // While EXIT is playing, the window is kept; onFinish(EXIT) calls
            // clearFullDuplexAnimType before calling back here to remove it.
            if (mFullDuplexView.getParent() != null && mFullDuplexView.getCurrentType() != FullDuplexAnimType.EXIT) {
                AssistantWindowManager.INSTANCE.hideWindow("FullDuplexView", false);
                mFullDuplexView = null;
            }
        }

        dismissHintView();
        // After the animation ends, a pinned bar goes back to the idle launch view.
        if (mIsAlwaysShow) {
            showIdleState();
        }
    }

    /**
     * Cancels any pending enter post first; if no view exists, getFullDuplexView builds one, and
     * an EXIT already in progress is not restarted.
     */
    private synchronized void showExitAnim() {
        Logs.i(TAG, "showExitAnim : ");
        removeEnterAnimRunnable();
        final FullDuplexView fullDuplexView = getFullDuplexView();
        if (!FullDuplexAnimType.EXIT.equals(fullDuplexView.getCurrentType())) {
            fullDuplexView.changeFullDuplexAnimType(FullDuplexAnimType.EXIT, true);
        }
        // Cleared after EXIT is requested so a late ENTER completion will not switch to LISTENING.
        mCanPlayFullDuplexAnim = false;
    }

    private void showHintView(boolean isPlayAnim) {
        VoiceHintView hintView = mHintView;
        if (hintView == null) {
            hintView = new VoiceHintView(AppScope.getContext());
            mHintView = hintView;
        }

        // The payload is refreshed on every call, even when the existing view is reused.
        hintView.setHintPayload(VoiceHintInterceptor.getInstance().getVoiceHintItems(), isPlayAnim);
        hintView.setVisibility(View.VISIBLE);

        // Placed 20 dp right and 94 dp up from the bottom-start corner; dip2px converts these to
        // pixels.
        final AssistantWindowState windowState = new AssistantWindowState(hintView, hintWindowParams(20, 94), false);
        AssistantWindowManager.INSTANCE.showWindow("VoiceHintView", windowState);
    }

    private void showSingleHintView() {
        VoiceSingleHintView singleHintView = mSingleHintView;
        if (singleHintView == null) {
           singleHintView = new VoiceSingleHintView(AppScope.getContext());
           mSingleHintView = singleHintView;
        }

        VoiceBarPayload.HintItems tip = VoiceHintInterceptor.getInstance().getHintTip();
        if (tip != null && !TextUtils.isEmpty(tip.item)) {
            // Prefixes the wake phrase; when the tip is null or empty, the view keeps whatever
            // text it already had.
            singleHintView.setText("小度小度，" + tip.item);
        }
        singleHintView.setVisibility(View.VISIBLE);

        final AssistantWindowState windowState = new AssistantWindowState(singleHintView, hintWindowParams(25, 94), false);
        AssistantWindowManager.INSTANCE.showWindow("VoiceSingleHintView", windowState);
    }

    /**
     * x and y are in dp, measured from the bottom-start corner because of the gravity set below;
     * the window wraps its content.
     */
    private static AssistantWindowState.Params hintWindowParams(int x, int y) {
        final AssistantWindowState.Params params = new AssistantWindowState.Params(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setGravity(Gravity.START | Gravity.BOTTOM);
        params.setX(DensityUtil.dip2px(x));
        params.setY(DensityUtil.dip2px(y));
        params.setFlag(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        params.setFormat(PixelFormat.TRANSLUCENT);
        return params;
    }

    private void dismissHintView() {
        if (mHintView != null) {
            mHintView.setVisibility(View.INVISIBLE);
            AssistantWindowManager.INSTANCE.hideWindow("VoiceHintView", false);
            mHintView = null;
        }
    }

    private void dismissSingleHintView() {
        // The rotation timer is removed first so a pending run cannot re-create the view just
        // after it is dismissed.
        mHandler.removeCallbacks(showSingleHintRunnable);
        if (mSingleHintView != null) {
            mSingleHintView.setVisibility(View.INVISIBLE);
            AssistantWindowManager.INSTANCE.hideWindow("VoiceSingleHintView", false);
            mSingleHintView = null;
        }
    }


}
