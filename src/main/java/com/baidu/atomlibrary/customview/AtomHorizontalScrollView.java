/*
 * Horizontal twin of AtomScrollView, sharing its listener interfaces and SCROLL_END_DELAY. Touch
 * events reach the touch listener first. Scroll changes go to the scroll listener. A posted check
 * reports the end of a scroll once no finger is down and no change has come for that delay. A
 * locked view neither intercepts nor scrolls, yet still shows its touches.
 */
package com.baidu.atomlibrary.customview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroll view of horizontal-scroll-view; it reports and locks as AtomScrollView does.
 */
public class AtomHorizontalScrollView extends HorizontalScrollView {

    private AtomScrollView.OnScrollChanged mOnScrollChanged;
    private AtomScrollView.OnTouchListener mOnTouchListener;
    private boolean mScrollEnable = true;
    private boolean mTouching;
    /**
     * Runs SCROLL_END_DELAY ms after its last posting, and stays silent if a finger went down
     * again in the meantime.
     */
    private final Runnable mScrollEndCheck = new Runnable() {
        @Override
        public void run() {
            if (!mTouching && mOnScrollChanged != null) {
                mOnScrollChanged.onScrollEnd();
            }
        }
    };

    public AtomHorizontalScrollView(Context context) {
        super(context);
    }

    public void setOnScrollChangedListener(AtomScrollView.OnScrollChanged listener) {
        mOnScrollChanged = listener;
    }

    public void setOnTouchListener(AtomScrollView.OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    public void setScrollEnable(boolean enable) {
        mScrollEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked it returns false at once, so children keep their touches and no drag starts
        // here.
        return mScrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(ev);
        }
        int action = ev.getActionMasked();
        // POINTER_UP still counts as touching because another finger remains; UP, CANCEL and other
        // actions end the touch and post the end check.
        mTouching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP;
        if (!mTouching) {
            removeCallbacks(mScrollEndCheck);
            postDelayed(mScrollEndCheck, AtomScrollView.SCROLL_END_DELAY);
        }
        return mScrollEnable && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChanged != null) {
            mOnScrollChanged.onScroll(l, t, oldl, oldt);
        }
        // During a fling each change removes and reposts the check, so the end is reported once,
        // SCROLL_END_DELAY ms after the final change.
        if (!mTouching) {
            removeCallbacks(mScrollEndCheck);
            postDelayed(mScrollEndCheck, AtomScrollView.SCROLL_END_DELAY);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Only over-scrolls that hit an edge (a clamped axis) reach the listener.
        if (mOnScrollChanged != null && (clampedX || clampedY)) {
            mOnScrollChanged.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }
}
