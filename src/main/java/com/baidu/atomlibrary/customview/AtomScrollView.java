/*
 * Reports a vertical scroll view's motion to one listener: each scroll change, each over-scroll
 * that hits an edge, and the end of a scroll. The end is found by reposting a delayed check on
 * every change made while no finger is down, so it fires only after SCROLL_END_DELAY ms of quiet.
 * Touch events reach the touch listener before the lock is checked, so a locked view still reports
 * them.
 */
package com.baidu.atomlibrary.customview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The vertical scroll view of scroll-view: it reports scrolling, over-scrolling and the end of a
 * scroll (once no scroll change came for a moment after the finger left), shows touches to its
 * listener, and can be locked.
 */
public class AtomScrollView extends ScrollView {

    public interface OnScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);

        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

        void onScrollEnd();
    }

    public interface OnTouchListener {
        void onTouch(MotionEvent event);
    }

    /**
     * Milliseconds of quiet, after the finger lifts or after the last scroll change, before
     * onScrollEnd; AtomHorizontalScrollView uses it too.
     */
    static final int SCROLL_END_DELAY = 100;
    private OnScrollChanged mOnScrollChanged;
    private OnTouchListener mOnTouchListener;
    private boolean mScrollEnable = true;
    private boolean mTouching;
    private final Runnable mScrollEndCheck = new Runnable() {
        @Override
        public void run() {
            // Checks mTouching again when it runs, since a new ACTION_DOWN may have come within
            // the delay.
            if (!mTouching && mOnScrollChanged != null) {
                mOnScrollChanged.onScrollEnd();
            }
        }
    };

    public AtomScrollView(Context context) {
        super(context);
    }

    public void setOnScrollChangedLisenter(OnScrollChanged listener) {
        mOnScrollChanged = listener;
    }

    /**
     * Takes this class's own listener type, so it overloads View.setOnTouchListener rather than
     * replacing it.
     */
    public void setOnTouchListener(OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    public void setScrollEnable(boolean enable) {
        mScrollEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(ev);
        }
        int action = ev.getActionMasked();
        // Recomputed on every event. ACTION_UP or ACTION_CANCEL makes it false and posts the end
        // check even if the view never moved, so a plain tap also ends with onScrollEnd.
        mTouching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP;
        if (!mTouching) {
            removeCallbacks(mScrollEndCheck);
            postDelayed(mScrollEndCheck, SCROLL_END_DELAY);
        }
        // When locked it consumes nothing and the view does not scroll, though the listener above
        // has already seen the event.
        return mScrollEnable && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChanged != null) {
            mOnScrollChanged.onScroll(l, t, oldl, oldt);
        }
        if (!mTouching) {
            removeCallbacks(mScrollEndCheck);
            postDelayed(mScrollEndCheck, SCROLL_END_DELAY);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (mOnScrollChanged != null && (clampedX || clampedY)) {
            mOnScrollChanged.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }
}
