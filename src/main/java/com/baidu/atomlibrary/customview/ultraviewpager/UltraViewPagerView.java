/*
 * Extends ViewPager with extra paging behaviour, all done by adjusting what the stock pager sees.
 * Vertical mode moves each page from its horizontal slot to a vertical one in the page transformer
 * and swaps the touch axes, so the pager still pages horizontally underneath. Looping wraps
 * out-of-range indexes in setCurrentItem, page size becomes padding in onMeasure, and the duration
 * replaces the pager's scroller. Zoom runs inside the same transformer before the vertical shift,
 * and disabled interaction stops touches before they reach the pager.
 */
package com.baidu.atomlibrary.customview.ultraviewpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.baidu.atomlibrary.customview.ultraviewpager.transformer.UltraScaleTransformer;
import com.baidu.atomlibrary.util.LogUtils;

import java.lang.reflect.Field;

/**
 * The pager of view-pager: horizontal or vertical paging, looping past either end, zoom-out, pages
 * narrower or lower than the pager (the rest is padding), a page-change duration, and touches that
 * can be switched off.
 */
public class UltraViewPagerView extends ViewPager {

    public enum ScrollMode {
        HORIZONTAL, VERTICAL
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private ScrollMode mScrollMode = ScrollMode.HORIZONTAL;
    private boolean mLoop;
    private boolean mUserInteractionEnabled = true;
    private int mPageWidth;
    private int mPageHeight;
    private UltraScaleTransformer mZoom;
    private OnScrollChangedListener mOnScrollChangedListener;

    public UltraViewPagerView(Context context) {
        super(context);
        // One transformer is set for good and reads mZoom and mScrollMode on every call, so the
        // setters only change fields and relayout.
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (mZoom != null) {
                    mZoom.transformPage(page, position);
                }
                if (mScrollMode == ScrollMode.VERTICAL) {
                    // the page slides in from below instead of from the side
                    page.setTranslationX(page.getWidth() * -position);
                    // Example: at position 0.5 the page is moved half a width left, which undoes
                    // the pager's sideways offset, and half a height down.
                    page.setTranslationY(page.getHeight() * position);
                }
            }
        });
    }

    public void setEnableLoop(boolean loop) {
        mLoop = loop;
    }

    public void setScrollMode(ScrollMode mode) {
        mScrollMode = mode;
        // Relayout so the pages are placed again for the new mode.
        requestLayout();
    }

    public void setUserInteractionEnabled(boolean enabled) {
        mUserInteractionEnabled = enabled;
    }

    public void setZoomOut(float minScale) {
        setZoomOut(minScale, UltraScaleTransformer.CENTER_DEFAULT, UltraScaleTransformer.CENTER_DEFAULT);
    }

    public void setZoomOut(float minScale, int distance, int centerX) {
        mZoom = new UltraScaleTransformer(minScale, distance, centerX);
        requestLayout();
    }

    public void setContentPageWidth(int width) {
        mPageWidth = width;
        requestLayout();
    }

    public void setContentPageHeight(int height) {
        mPageHeight = height;
        requestLayout();
    }

    /** The time of a page change in ms; -1 or less is the pager's own. */
    public void setDuration(final int duration) {
        try {
            // mScroller is a private field of ViewPager, so it is replaced by reflection; if the
            // field is not found, the error is logged and the pager keeps its own timing.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Quintic ease-out, (t - 1)^5 + 1: it starts fast and settles; t = 0.5 gives
                    // 0.96875, so most of the distance is covered in the first half.
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            }) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int d) {
                    // Every scroll the pager starts uses the fixed duration; a negative one passes
                    // through the time the pager asked for.
                    super.startScroll(startX, startY, dx, dy, duration < 0 ? d : duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            LogUtils.e("UltraViewPagerView", "no scroller to time", e);
        }
    }

    /** The page shown, counted within the pages (looping never leaves them). */
    public int getLogicalCurrentItemPosition() {
        return getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        // Wraps only with looping on, a non-empty adapter and an index outside 0..count-1; with
        // count 0 the modulo would divide by zero.
        if (mLoop && count > 0 && (item < 0 || item >= count)) {
            // Wraps in both directions: with 5 pages, -1 becomes 4 and 7 becomes 2.
            item = (item % count + count) % count;
            // The wrap is a jump rather than a scroll, so the pager does not slide across all the
            // pages in between.
            smoothScroll = false;
        }
        super.setCurrentItem(item, smoothScroll);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a width of 1080 with a page width of 800 gives 140 on each side; an unset page
        // width, or one not narrower than the view, keeps the current left padding on both sides.
        int sides = mPageWidth > 0 && mPageWidth < width ? (width - mPageWidth) / 2 : getPaddingLeft();
        int ends = mPageHeight > 0 && mPageHeight < height ? (height - mPageHeight) / 2 : getPaddingTop();
        // Padding is set before super.onMeasure so the pages are measured inside it; with neither
        // size set, the padding is left alone.
        if (mPageWidth > 0 || mPageHeight > 0) {
            setPadding(sides, ends, sides, ends);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** In vertical mode a vertical drag is handed to the pager as a horizontal one. */
    private MotionEvent swap(MotionEvent ev) {
        if (mScrollMode == ScrollMode.VERTICAL) {
            float w = getWidth();
            float h = getHeight();
            // Maps (x, y) to (y/h·w, x/w·h), swapping the axes scaled to the view's shape; doing
            // it twice gives the point back. Example: with w 1000 and h 500, (400, 100) becomes
            // (200, 200), and (200, 200) becomes (400, 100) again.
            ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mUserInteractionEnabled) {
            // Returning false without calling super keeps the pager out of the gesture, so
            // children still get the touches.
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swap(ev));
        // Swaps the event back, because an event the pager does not intercept goes on to the
        // children, which expect the real coordinates.
        swap(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When touches are disabled super never runs, so no drag or fling moves the pages.
        return mUserInteractionEnabled && super.onTouchEvent(swap(ev));
    }
}
