/*
 * Full-screen image gallery shown as an assistant window: a ViewPager of images sits above a voice
 * bar pinned to the bottom. The constructors build the layout and register a local broadcast
 * receiver. showWindow sets the adapter, scale transformer, slower scroller and start page, then
 * shows the window and starts reporting page changes to a GalleryListener. The back key, a
 * gallery-dismiss broadcast or a result-card-show broadcast all lead to dismissWindow, which hides
 * the window, reports the last page, unregisters the receiver and drops the page listener. Left
 * and right D-pad keys and next/previous page broadcasts move one page.
 */
package com.baidu.duer.modules.assistant.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.baidu.duer.core.R;
import com.baidu.duer.framework.ui.image.Image;
import com.baidu.duer.framework.ui.window.AssistantWindowAnimation;
import com.baidu.duer.framework.ui.window.AssistantWindowManager;
import com.baidu.duer.framework.ui.window.AssistantWindowState;
import com.baidu.duer.modules.assistant.InfoVoiceBar;
import com.baidu.duer.modules.voicebar.VoiceBarView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class GalleryViewPager extends FrameLayout implements View.OnKeyListener {
    private static final String TAG = "GalleryViewPager";
    private final Context context;
    private ViewPager viewPager;
    private VoiceBarView voiceBarView;
    /**
     * Set by showWindow and used for page-change and close callbacks.
     */
    private GalleryListener galleryListener = null;
    /**
     * Non-null exactly while registered, which makes register and unregister safe to call twice.
     */
    private ControlBroadcastReceiver controlBroadcastReceiver;

    public GalleryViewPager(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setBackgroundResource(R.drawable.gallery_big_pic_bg);
        // Turning off clipping here and on the pager lets neighbouring pages draw into the side
        // margins instead of being cut at the pager's edge.
        setClipChildren(false);
        ViewPager viewPager = new ViewPager(context);
        viewPager.setFocusableInTouchMode(true);
        viewPager.setFocusable(true);
        viewPager.setClipChildren(false);
        viewPager.setPageMargin(context.getResources().getDimensionPixelSize(R.dimen.gallery_page_margin));
        this.viewPager = viewPager;
        int voiceBarHeight = context.getResources().getDimensionPixelSize(R.dimen.voice_bar_height);
        int leftMargin = context.getResources().getDimensionPixelSize(R.dimen.big_pic_marginLeft);
        LayoutParams layoutParamsViewPager = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParamsViewPager.leftMargin = leftMargin;
        layoutParamsViewPager.rightMargin = leftMargin;
        layoutParamsViewPager.topMargin = context.getResources().getDimensionPixelSize(R.dimen.big_pic_margintop);
        // The bottom margin includes the voice bar height, so the pager ends above the bar that is
        // added later with BOTTOM gravity.
        layoutParamsViewPager.bottomMargin = voiceBarHeight + context.getResources().getDimensionPixelSize(R.dimen.big_pic_marginbottom);
        addView(viewPager, layoutParamsViewPager);

        VoiceBarView voiceBarView = new VoiceBarView(context);
        voiceBarView.setBackground(null);
        voiceBarView.setLogoVisible(true);
        this.voiceBarView = voiceBarView;
        LayoutParams layoutParamsVoiceBar = new LayoutParams(LayoutParams.MATCH_PARENT, voiceBarHeight);
        layoutParamsVoiceBar.gravity = Gravity.BOTTOM;
        addView(voiceBarView, layoutParamsVoiceBar);

        // The listener is set on both the frame and the pager, so keys are handled whichever of
        // them has focus.
        setOnKeyListener(this);
        viewPager.setOnKeyListener(this);
        registerBroadcast();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, so each press acts once; returning true consumes back and
        // left/right, and other keys return false so they go on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissWindow();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                movePrevPosition();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                moveNextPosition();
                return true;
            }
        }
        return false;
    }

    private AssistantWindowState.Params windowParams() {
        AssistantWindowState.Params params = new AssistantWindowState.Params();
        // Touch-outside watching and not-touch-modal let touches outside this window reach the
        // windows behind it.
        params.setFlag(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        params.setAnimation(AssistantWindowAnimation.FadeInOut);
        return params;
    }

    protected void unRegisterBroadcast() {
        if (controlBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(controlBroadcastReceiver);
            controlBroadcastReceiver = null;
        }
    }

    /**
     * Called from init, so the receiver exists from construction until dismissWindow unregisters
     * it.
     */
    protected void registerBroadcast() {
        if (controlBroadcastReceiver != null) {
            return;
        }
        controlBroadcastReceiver = new ControlBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.speech.action.ACTION_RESULT_CARD");
        intentFilter.addAction("android.speech.action.ACTION_GALLERY_DISMISS");
        intentFilter.addAction("com.baidu.muses.vera.action.BASE_ACTIVITY_UI_CONTROLLER_ACTION");
        LocalBroadcastManager.getInstance(context).registerReceiver(controlBroadcastReceiver, intentFilter);
    }

    /**
     * The adapter must be set here before any page move, since movePrevPosition and
     * moveNextPosition throw without one.
     */
    public void showWindow(ArrayList<String> imageUrls, int position, InfoVoiceBar infoVoiceBar, GalleryListener galleryListener) {
        viewPager.setAdapter(new GalleryAdapter(context, imageUrls));
        viewPager.setPageTransformer(false, new GalleryScaleTransformer());
        setSliderTransformDuration(800, new DecelerateInterpolator());
        // Set after the scroller swap, so this jump already goes through GalleryScroller.
        setCurrentItem(position);
        AssistantWindowState state = new AssistantWindowState(this, windowParams(), true);
        AssistantWindowManager.INSTANCE.showWindow("GalleryViewPager", state);
        if (galleryListener != null) {
            // The new listener is told about the show before it replaces the stored one.
            galleryListener.onGalleryWindowShow();
        }
        this.galleryListener = galleryListener;
        // Page changes are reported only from here on, so setting the first position above does
        // not reach the listener.
        viewPager.addOnPageChangeListener(mPicOnPageChangeListener);
        voiceBarView.updateHintData(infoVoiceBar, true);
    }

    public void setPageMargin(int marginPixels) {
        viewPager.setPageMargin(marginPixels);
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setViewPagerMargin(int size) {
        MarginLayoutParams params = (MarginLayoutParams) this.viewPager.getLayoutParams();
        params.setMargins(size, 0, size, 0);
        viewPager.setLayoutParams(params);
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    private void dismissWindow() {
        // The tag must match the one used in showWindow for the manager to find this window.
        AssistantWindowManager.INSTANCE.hideWindow("GalleryViewPager", false);
        if (this.galleryListener != null) {
            // Reports the page that was showing at close time.
            this.galleryListener.onGalleryWindowClose(viewPager.getCurrentItem());
        }
        unRegisterBroadcast();
        // Posted so the image cache is cleared after the current work on the UI thread finishes.
        post(()-> Image.clearMemory(getContext()));
        viewPager.removeOnPageChangeListener(mPicOnPageChangeListener);
    }

    public void setSliderTransformDuration(int duration, Interpolator interpolator) {
        try {
            // ViewPager exposes no API for the scroll duration, so its private scroller is replaced
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // The interpolator and duration are passed into the replacement scroller; if
            // reflection fails, the pager keeps its own scroller and default timing.
            GalleryScroller scroller = new GalleryScroller(viewPager.getContext(), interpolator, duration);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void movePrevPosition(boolean smoothScroll) {
        if (this.viewPager.getAdapter() == null) {
            throw new IllegalStateException("You did not set a slider adapter");
        }

        // ViewPager clamps indices out of range, so on the first page -1 stays at page 0, and on
        // the last page +1 below stays there too.
        this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1, smoothScroll);
    }

    public void movePrevPosition() {
        movePrevPosition(true);
    }

    public void moveNextPosition(boolean smoothScroll) {
        if (this.viewPager.getAdapter() == null) {
            throw new IllegalStateException("You did not set a slider adapter");
        }

        this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1, smoothScroll);
    }

    public void moveNextPosition() {
        moveNextPosition(true);
    }

    /**
     * Forwards only page selection to the listener; scroll progress and state changes are ignored.
     */
    private final ViewPager.OnPageChangeListener mPicOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            if (galleryListener != null) {
                galleryListener.onPageChange(arg0);
            }
        }
    };

    public interface GalleryListener {
        void onGalleryWindowShow();

        void onPageChange(int position);

        void onGalleryWindowClose(int position);
    }

    public final class ControlBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // One extra, TYPE_EXTRA, refines the result-card and UI-controller actions.
            String type = intent.getStringExtra("TYPE_EXTRA");
            if ("android.speech.action.ACTION_GALLERY_DISMISS".equals(action)) {
                dismissWindow();
            } else if ("android.speech.action.ACTION_RESULT_CARD".equals(action)) {
                if ("ResultCardShow".equals(type)) {
                    // A result card being shown closes the gallery; other result-card types are
                    // ignored.
                    dismissWindow();
                }
            } else if ("com.baidu.muses.vera.action.BASE_ACTIVITY_UI_CONTROLLER_ACTION".equals(action)) {
                // A UI-controller broadcast without a type is ignored; otherwise it maps next and
                // previous to one-page moves.
                if (type == null) {
                    return;
                }
                switch (type) {
                    case "GotoPage":
                        break;
                    case "NextPage":
                        moveNextPosition();
                        break;
                    case "PreviousPage":
                        movePrevPosition();
                        break;
                }
            }
        }
    }
}
