/*
 * Shows assistant result cards in a floating window at the bottom of the screen and controls when
 * that window closes. showWindow sends guide-group cards through addGuidView and all other cards
 * through addAnimView. Both paths bind the payload with a binder from AssistantViewBinderFactory,
 * place the binder's root view in mCoverView through addContentViewToCover, and attach mDecorView
 * through AssistantWindowManager if it is not attached yet. All auto-dismiss timers run on one
 * main-thread handler, and each new show or dismiss cancels them. Key events on the decor view
 * close the window on back, and D-pad use restarts the close timer once voice output has finished.
 */
package com.baidu.duer.modules.assistant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.StatisticUtil;
import com.baidu.duer.commons.dcs.module.screen.message.RenderCaptchaPayload;
import com.baidu.duer.commons.dcs.module.screen.message.RenderHintPayload;
import com.baidu.duer.core.R;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.framework.AssistantInternalApi;
import com.baidu.duer.framework.ui.window.AssistantWindowAnimation;
import com.baidu.duer.framework.ui.window.AssistantWindowManager;
import com.baidu.duer.framework.ui.window.AssistantWindowState;
import com.baidu.duer.modules.assistant.gallery.GalleryViewPager;
import com.baidu.duer.modules.assistant.viewbinder.AssistantViewBinder;
import com.baidu.duer.modules.assistant.viewbinder.AssistantViewBinderFactory;
import com.baidu.duer.modules.assistant.viewbinder.GuideViewBinder;
import com.baidu.duer.modules.assistant.viewbinder.SlidesViewBinder;
import com.baidu.duer.modules.voicebar.VoiceBarManager;
import com.baidu.duer.utils.TVBroadcastUtils;

/**
 * 结果展示辅助类，弹窗的实现
 */
public class AssistantWindowHelper implements IAssistantHelper {
    private static final String TAG = "AssistantWindowHelper";
    /**
     * Key under which the decor view is shown and hidden in AssistantWindowManager, so showing and
     * hiding must use the same key.
     */
    private final static String TAG_VIEW = "AssistantWindowView";

    /**
     * Main-looper handler that holds every auto-dismiss timer, so removeCallbacksAndMessages(null)
     * on it cancels all of them at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /* 交互后结果窗口自动消失的时间 */
    private static final int INTERACTION_DELAY_INTERVAL = 1000 * 4;
    /* 追问反馈失败时提示自动消失的时间 */
    private static final int FAIL_FEED_DELAY_INTERVAL = 1000 * 4;
    private static final int AFTER_BACK_DELAY_INTERVAL = 1000 * 4;
    private final LayoutInflater mInflater;
    private final FrameLayout mDecorView;
    private final RelativeLayout mCoverView;
    private final Context mAssistantContext;
    /**
     * Window width is the full display width and the height is a fixed dimension; both are read
     * once, at construction.
     */
    private final int windowWidth;
    private final int windowHeight;

    /**
     * Optional: every use checks it for null, so the callbacks are skipped when no listener is
     * set.
     */
    private IWindowInteractionListener mInteractionListener = null;
    /**
     * The pending close task, kept so that interaction and picture preview can cancel just this
     * task; it is reset to null after it runs or is cancelled.
     */
    private Runnable mDismissDelayRunnable = null;
    /**
     * Starts true. While it is false, key interaction and gallery events neither notify the
     * listener nor touch the close timer.
     */
    private boolean isVoiceOutputFinished = true;
    /**
     * Card type of the previous show, which addContentViewToCover compares with the new type to
     * decide whether to rebuild the cover.
     */
    private CardType mLastCardType = CardType.NONE;
    /**
     * Set on slides binders in addAnimView. Its callbacks act only while the decor is attached:
     * opening the gallery pauses the close timer and closing it restarts the timer.
     */
    private final GalleryViewPager.GalleryListener galleryWindowListener = new GalleryViewPager.GalleryListener() {

        @Override
        public void onPageChange(int position) {

        }

        @Override
        public void onGalleryWindowShow() {
            Logs.d(TAG, "onGalleryWindowShow: 进入大图");
            if (mDecorView.getParent() != null) {
                handlePicturePreview();
            }
        }

        @Override
        public void onGalleryWindowClose(int position) {
            Logs.d(TAG, "onGalleryWindowClose: 进入小图");
            // Restarts the close timer only once speech is done, so a card that is still being
            // read out is not closed from here.
            if (mDecorView.getParent() != null && isVoiceOutputFinished) {
                dismissWindowDelayAfterInteraction(INTERACTION_DELAY_INTERVAL);
            }
        }
    };

    /**
     * Builds the view tree once: a full-width cover of resultWindowHeight, pinned to the bottom of
     * the decor frame. The decor is made focusable in touch mode and requests focus, so key events
     * reach PopupDecorView.dispatchKeyEvent.
     */
    AssistantWindowHelper(Context assistantContext) {
        mAssistantContext = assistantContext;
        mInflater = LayoutInflater.from(mAssistantContext);
        windowWidth = mAssistantContext.getResources().getDisplayMetrics().widthPixels;
        windowHeight = mAssistantContext.getResources().getDimensionPixelSize(R.dimen.AssistantWindowHelper_normalHeight);
        final int resultWindowHeight = mAssistantContext.getResources().getDimensionPixelSize(R.dimen.AssistantWindowHelper_resultWindowHeight);
        mDecorView = new PopupDecorView(assistantContext);
        mCoverView = new RelativeLayout(assistantContext);
        final FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resultWindowHeight);
        coverLayoutParams.gravity = Gravity.BOTTOM;
        mCoverView.setBackgroundResource(R.drawable.assistant_cover_blur1);
        mDecorView.addView(mCoverView, coverLayoutParams);
        mDecorView.setFocusableInTouchMode(true);
        mDecorView.requestFocus();
    }

    /**
     * Backdrop placed under each card. A new one is made every time the cover is rebuilt, because
     * removeAllViews drops the old one.
     */
    private static View createBackgroundView(Context context) {
        final View bg = new View(context);
        bg.setBackgroundColor(Color.parseColor("#a9000000"));
        return bg;
    }

    @Override
    public void showWindow(Payload payload, CardType cardType) {
        Logs.d(TAG, "showWindow: cardType=" + cardType + ", lastCardType=" + mLastCardType);
        // Cancels any pending auto-dismiss, so the previous card's timer cannot close the new
        // card.
        handler.removeCallbacksAndMessages(null);
        // Only the GUIDE_FEED_* values start with this prefix. They take the guide path, and every
        // other type, NONE included, goes through addAnimView.
        if (cardType.sameGroup("guide")) {
            addGuidView(cardType, mLastCardType, payload);
            // Updated after the add, so addContentViewToCover compares against the card that was
            // shown before this one.
            mLastCardType = cardType;
            if (AssistantApi.getConfig().getVoiceBarEnabled()) {
                // With the voice bar enabled, the bar is marked as speaking and forced hidden
                // while a card is on screen.
                VoiceBarManager.getInstance().setSpeeching(true);
                VoiceBarManager.getInstance().hideForce();
            }
        } else {
            addAnimView(cardType, mLastCardType, payload);
            mLastCardType = cardType;
            if (AssistantApi.getConfig().getVoiceBarEnabled()) {
                VoiceBarManager.getInstance().setSpeeching(true);
                VoiceBarManager.getInstance().hideForce();
            }
        }
    }

    @Override
    public void endRecognition() {
        isVoiceOutputFinished = true;
    }

    @Override
    public void setWindowInteractionListener(IWindowInteractionListener listener) {
        mInteractionListener = listener;
    }

    @Override
    public boolean isWindowShowing() {
        // The window counts as showing while the decor view has a parent, that is, while it is
        // still added to the window.
        return mDecorView.getParent() != null;
    }

    @Override
    public void setVoiceOutputFinished(boolean isFinished) {
        isVoiceOutputFinished = isFinished;
    }

    @Override
    public void updateHintData(RenderHintPayload payload) {
    }

    private void addGuidView(CardType cardType, CardType lastCardType, Payload payload) {
        View contentView = null;
        // Only the three feed types get a binder. Any other type leaves contentView null, and
        // nothing is shown.
        if (cardType == CardType.GUIDE_FEED_NOTICE || cardType == CardType.GUIDE_FEED_SUCCESS || cardType == CardType.GUIDE_FEED_FAILURE) {
            GuideViewBinder binder = AssistantViewBinderFactory.INSTANCE.getGuideVideBinder(cardType, mInflater, mCoverView);
            binder.bindView(payload);
            contentView = binder.getRootView();
        }
        if (contentView == null) {
            return;
        }
        // dismissWindowDelay posts only when the decor is attached, which a first show does on
        // the window's first frame: the timer is set from the decor's queue, once it is attached.
        if (cardType == CardType.GUIDE_FEED_FAILURE || cardType == CardType.GUIDE_FEED_SUCCESS) {
            // Success and failure notices close after 4 s. GUIDE_FEED_NOTICE sets no timer here.
            mDecorView.post(() -> dismissWindowDelay(FAIL_FEED_DELAY_INTERVAL));
        }
        addContentViewToCover(contentView, cardType, lastCardType);
        addDecorViewToWindow(cardType);
        // After attaching, guide views in the cover are made visible, and the content root is
        // forced visible if it was not.
        AssistantViewBinderFactory.INSTANCE.updateGuideViewVisible(true, mCoverView);
        if (contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds contentView over a new backdrop when the cover is empty, when the card type has
     * changed, or for SLIDES even if the type is unchanged. For example, WEATHER after WEATHER
     * keeps the existing children and does not add contentView, while SLIDES after SLIDES is
     * rebuilt. The backdrop is added first so that it draws beneath the content.
     */
    private void addContentViewToCover(View contentView, CardType cardType, CardType lastCardType) {
        if (contentView == null) {
            return;
        }
        final ViewGroup.LayoutParams contentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final int count = mCoverView.getChildCount();
        if (count <= 0) {
            mCoverView.addView(createBackgroundView(mAssistantContext), contentLayoutParams);
            mCoverView.addView(contentView, contentLayoutParams);
        } else {
            if (lastCardType != cardType) {
                mCoverView.removeAllViews();
                // 添加背景和内容
                mCoverView.addView(createBackgroundView(mAssistantContext), contentLayoutParams);
                mCoverView.addView(contentView, contentLayoutParams);
            } else if (cardType == CardType.SLIDES) {
                mCoverView.removeAllViews();
                // 添加背景和内容
                mCoverView.addView(createBackgroundView(mAssistantContext), contentLayoutParams);
                mCoverView.addView(contentView, contentLayoutParams);
            } else {
                //not worth to change view, just refresh data
                Logs.d(TAG, "worth change view, just refresh data");
            }
        }
    }


    /**
     * Attaches only when the decor is detached, so repeated shows reuse the window that is already
     * open.
     */
    private void addDecorViewToWindow(CardType cardType) {
        Logs.d(TAG, "addDecorViewToWindow: " + cardType);
        if (mDecorView.getParent() == null) {
            final AssistantWindowState assistantWindowState = new AssistantWindowState(mDecorView, windowParams(), true);
            AssistantWindowManager.INSTANCE.showWindow(TAG_VIEW, assistantWindowState);
        }
    }

    private AssistantWindowState.Params windowParams() {
        int flags;
        // When the window is not configured as focusable, NOT_TOUCHABLE and NOT_FOCUSABLE are
        // added so touches and keys go to the app below. Otherwise the window takes focus and
        // PopupDecorView handles keys.
        if (AssistantApi.getConfig().getWindowFocusable()) {
            flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        // Uses the width and height set by the constructor, anchors the window bottom-start and
        // slides it in from the bottom.
        AssistantWindowState.Params params = new AssistantWindowState.Params(windowWidth, windowHeight);
        params.setGravity(Gravity.START | Gravity.BOTTOM);
        params.setFlag(flags);
        params.setFormat(PixelFormat.RGBA_8888);
        params.setAnimation(AssistantWindowAnimation.SlideBottom);
        return params;
    }

    private void addAnimView(final CardType cardType, CardType lastCardType, Payload data) {
        Logs.i(TAG, "add anim window view cardType = " + cardType);
        // Render start and end bracket the bind and the attach, so the reported time covers both.
        // A null binder returns before the end is recorded.
        StatisticUtil.getInstance().setRenderStart();
        AssistantViewBinder binder = AssistantViewBinderFactory.INSTANCE.getViewBinder(cardType, mInflater, mCoverView);
        if (binder == null) {
            return;
        }
        // Guide binders that reach this path receive the card type. Slides binders get the gallery
        // listener before binding, so opening and closing the preview can control the close timer.
        if (binder instanceof GuideViewBinder) {
            ((GuideViewBinder) binder).setAnimCardType(cardType);
            binder.updateVisible(true);
            binder.bindView(data);
        }else if (binder instanceof SlidesViewBinder){
            ((SlidesViewBinder) binder).setGalleryListener(galleryWindowListener);
            binder.updateVisible(true);
            binder.bindView(data);
        } else {
            binder.updateVisible(true);
            binder.bindView(data);
        }
        View contentView = binder.getRootView();
        addContentViewToCover(contentView, cardType, lastCardType);
        addDecorViewToWindow(cardType);
        // displayDuration holds whole seconds as a string: "30" gives 30 * 1000L = 30000 ms. A
        // non-numeric value, or a payload of another class, throws; the exception is caught and no
        // timer is set.
        if (cardType == CardType.CAPTCHA_CARD){
            try {
                RenderCaptchaPayload cardPayload = (RenderCaptchaPayload) data;
                long duration = Integer.parseInt(cardPayload.displayDuration) * 1000L;
                mDecorView.post(() -> dismissWindowDelay(duration));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sent on every show, including refreshes of a card that is already open.
        TVBroadcastUtils.sendResultCardShowBroadcast(mAssistantContext);
        StatisticUtil.getInstance().setRenderEnd();
        StatisticUtil.getInstance().reportView();
    }

    /**
     * Cancels all timers first so that none fires after the close. It hides the window and
     * dispatches the dismiss only while the decor is attached, so a second call only clears
     * timers. Exceptions raised during the hide are printed and swallowed.
     */
    @Override
    public void dismissWindow() {
        Log.d(TAG, "dismissWindow");
        handler.removeCallbacksAndMessages(null);
        try {
            if (mDecorView.getParent() != null) {
                Log.d(TAG, "dismissWindow: removeViewImmediate");
                AssistantWindowManager.INSTANCE.hideWindow(TAG_VIEW, true);
                AssistantInternalApi.INSTANCE.getUiManager().dispatchDismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissWindowDelay(final long delayMillis) {
        handler.removeCallbacksAndMessages(null);
        if (mDecorView.getParent() != null && mDecorView.isAttachedToWindow()) {
            Logs.d(TAG, "dismissWindowDelay");
            mDismissDelayRunnable = new Runnable() {
                @Override
                public void run() {
                    AssistantWindowHelper.this.dismissWindow();
                    mDismissDelayRunnable = null;
                }
            };
            handler.postDelayed(mDismissDelayRunnable, delayMillis);
        }
    }

    /**
     * Unlike dismissWindowDelay, this method does not check attachment or clear other handler
     * tasks, so callers cancel the previous mDismissDelayRunnable first. The listener receives
     * onWindowClosed before the window is hidden.
     */
    private void dismissWindowDelayAfterInteraction(final long delayMillis) {
        Logs.d(TAG, "dismissWindowDelayAfterInteraction");
        mDismissDelayRunnable = new Runnable() {
            @Override
            public void run() {
                if (mInteractionListener != null) {
                    mInteractionListener.onWindowClosed();
                }
                AssistantWindowHelper.this.dismissWindow();
                mDismissDelayRunnable = null;
            }
        };
        handler.postDelayed(mDismissDelayRunnable, delayMillis);
    }

    /**
     * Each D-pad press restarts the 4 s close timer: a press at 0 s and another at 3 s close the
     * window at 7 s. The whole method does nothing while voice output is unfinished.
     */
    private void handleUserInteraction(KeyEvent data) {
        if (false == isVoiceOutputFinished) {
            return;
        }

        if (mInteractionListener != null) {
            mInteractionListener.onInteraction(data);
        }

        if (mDismissDelayRunnable != null) {
            handler.removeCallbacks(mDismissDelayRunnable);
            mDismissDelayRunnable = null;
        }
        dismissWindowDelayAfterInteraction(INTERACTION_DELAY_INTERVAL);
    }

    /**
     * Cancels the pending close without posting a new one, so the window stays open while the
     * full-screen gallery is up. onGalleryWindowClose restarts the timer.
     */
    private void handlePicturePreview() {

        if (false == isVoiceOutputFinished) {
            return;
        }

        if (mInteractionListener != null) {
            mInteractionListener.onPicturePreview();
        }

        if (mDismissDelayRunnable != null) {
            handler.removeCallbacks(mDismissDelayRunnable);
            mDismissDelayRunnable = null;
        }
    }

    /**
     * Root of the floating window. It intercepts keys so that the back key closes the card and,
     * when the window is focusable, arrow keys count as interaction.
     */
    private final class PopupDecorView extends FrameLayout {

        public PopupDecorView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Every key is reported to the UI manager first, whatever this method returns below.
            AssistantInternalApi.INSTANCE.getUiManager().dispatchKeyEvent(event);
            boolean isWindowFocusable = AssistantApi.getConfig().getWindowFocusable();
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Back is tracked from an unrepeated key-down to its key-up, so only a full press
                // closes the window. A repeated down or a canceled up falls through.
                final KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state == null) {
                    Logs.w(TAG, "dispatch back getKeyDispatcherState is null");
                    // With no dispatcher state, a focusable window consumes back, while a
                    // non-focusable one passes it to normal dispatch.
                    return isWindowFocusable || super.dispatchKeyEvent(event);
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Logs.d(TAG, "dispatch back down");
                    if (event.getRepeatCount() == 0) {
                        state.startTracking(event, this);
                        return true;
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    Logs.d(TAG, "dispatch back up");
                    if (state.isTracking(event) && !event.isCanceled()) {
                        Logs.d(TAG, "handle back");
                        // Ends recognition on the assistant window, then dismisses through the UI
                        // manager instead of calling dismissWindow directly.
                        AssistantInternalApi.getAssistantWindow().endRecognition();
                        AssistantApi.getUiManager().dismissWindow();
                        return true;
                    }
                }
                return isWindowFocusable || super.dispatchKeyEvent(event);
            }
            if (true == isWindowFocusable) {


                // Arrow keys count as interaction on key-down only, and they are still passed on
                // so focus can move within the card.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
                        event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Logs.d(TAG, "dispatch 上下左右 down");
                        handleUserInteraction(event);
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        Logs.d(TAG, "dispatch 上下左右 up");
                    }
                    return super.dispatchKeyEvent(event);
                }

                // These keys pass through unchanged. Any other key is consumed below.
                if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_HOME ||
                        event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    Logs.d(TAG, "don't intercept 音量加减, Home, 确认键");
                    return super.dispatchKeyEvent(event);
                }


                Logs.d(TAG, "intercept keyCode=" + event.getKeyCode());
                return true;
            }

            // Non-focusable window: every key other than back goes to normal dispatch.
            return super.dispatchKeyEvent(event);
        }
    }
}
