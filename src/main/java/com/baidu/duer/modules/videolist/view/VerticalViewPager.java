/*
 * ViewPager made vertical. Touch coordinates are swapped between axes, scaled to the view's size,
 * before the stock horizontal logic sees them, and a page transformer cancels the horizontal slide
 * and moves pages vertically with a fade. Touch is handled only after setSlide(true); otherwise
 * D-pad up/down and Tab drive paging through executeKeyEvent and arrowScroll. As the
 * OnSwitchPageAdapter of VideoListSwitchPages, it converts that view's 1-based page numbers to
 * 0-based items. pageDown notifies an optional animation listener before each attempt.
 */
package com.baidu.duer.modules.videolist.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

/**
 * 垂直滚动的ViewPager
 */
public class VerticalViewPager extends ViewPager implements VideoListSwitchPages.OnSwitchPageAdapter {
    /**
     * Scratch rect reused by arrowScroll so each key press avoids an allocation.
     */
    private final Rect mTempRect = new Rect();
    /**
     * Gate for all touch handling; false by default, so touches are ignored until setSlide(true).
     */
    private boolean mIsSlide = false;
    private OnListenerAnimation onListenerAnimation;

    public VerticalViewPager(final Context context) {
        this(context, null);
    }

    public VerticalViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new DefaultTransformer());
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (mIsSlide) {
            final boolean intercepted = super.onInterceptTouchEvent(swapTouchEvent(ev));
            // Swapping again restores the original coordinates for the children.
            swapTouchEvent(ev);
            return intercepted;
        }
        // With sliding off this is always false, so children receive the whole touch stream.
        return this.mIsSlide;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (mIsSlide) {
            final boolean handled = super.onTouchEvent(swapTouchEvent(ev));
            // Swapping again restores the original coordinates.
            swapTouchEvent(ev);
            return handled;
        }
        // Leaves touches unconsumed while sliding is disabled.
        return false;
    }

    @Override
    public boolean executeKeyEvent(final KeyEvent event) {
        // Only key-down is handled. Left/right arrows and any other keys fall through to false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Alt+Up jumps a page directly; plain Up first tries to move focus inside the
                    // page.
                    if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
                        return pageUp();
                    } else {
                        return arrowScroll(View.FOCUS_UP);
                    }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
                        return pageDown();
                    } else {
                        return arrowScroll(View.FOCUS_DOWN);
                    }
                case KeyEvent.KEYCODE_TAB:
                    // Tab goes forward and Shift+Tab backward; other modifier combinations return
                    // false.
                    if (event.hasNoModifiers()) {
                        return arrowScroll(View.FOCUS_FORWARD);
                    } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                        return arrowScroll(View.FOCUS_BACKWARD);
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public boolean arrowScroll(final int direction) {
        // The pager itself, or a focused view outside its hierarchy, counts as no current focus
        // for the search below.
        View currentFocused = findFocus();
        if (currentFocused == this) {
            currentFocused = null;
        } else if (null != currentFocused) {
            boolean isChild = false;
            for (ViewParent parent = currentFocused.getParent();
                 parent instanceof ViewGroup; parent = parent.getParent()) {
                if (parent == this) {
                    isChild = true;
                    break;
                }
            }
            if (!isChild) {
                final StringBuilder sb = new StringBuilder();
                sb.append(currentFocused.getClass().getSimpleName());
                for (ViewParent parent = currentFocused.getParent(); parent instanceof ViewGroup;
                     parent = parent.getParent()) {
                    sb.append(" => ").append(parent.getClass().getSimpleName());
                }
                currentFocused = null;
            }
        }

        boolean handled = false;

        // Searches for the next focusable view in the given direction within this pager.
        final View nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
        if (nextFocused != null && nextFocused != currentFocused) {
            // Only left and right act on a found target. For up, down, forward or backward with a
            // target found, neither branch runs and handled stays false.
            if (direction == View.FOCUS_LEFT) {
                // If there is nothing to the left, or this is causing us to
                // jump to the right, then what we really want to do is page left.
                final int nextLeft = getChildRectInPagerCoordinates(mTempRect, nextFocused).left;
                final int currLeft = getChildRectInPagerCoordinates(mTempRect, currentFocused).left;
                // Example: next left 0 and current left 300 is a real leftward move, so the target
                // is focused. If the next left is 300 or more, the search jumped right, so the
                // pager pages up instead.
                if (currentFocused != null && nextLeft >= currLeft) {
                    handled = pageUp();
                } else {
                    handled = nextFocused.requestFocus();
                }
            } else if (direction == View.FOCUS_RIGHT) {
                // If there is nothing to the right, or this is causing us to
                // jump to the left, then what we really want to do is page right.
                final int nextLeft = getChildRectInPagerCoordinates(mTempRect, nextFocused).left;
                final int currLeft = getChildRectInPagerCoordinates(mTempRect, currentFocused).left;
                if (currentFocused != null && nextLeft <= currLeft) {
                    handled = pageDown();
                } else {
                    handled = nextFocused.requestFocus();
                }
            }
        } else {
            // there is no next item found to jump to, see if there can be some scrolling paging
            if (direction == View.FOCUS_UP || direction == View.FOCUS_BACKWARD) {
                // Moving up or backward: go to the previous page.
                handled = pageUp();
            } else if (direction == View.FOCUS_DOWN || direction == View.FOCUS_FORWARD) {
                // Moving down or forward: go to the next page.
                handled = pageDown();
            }
        }

        if (handled) {
            // The sound plays only when focus moved or the page changed.
            playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
        }

        return handled;
    }

    /**
     * 设置是否能进行触摸事件
     *
     * @param slide true为可以进行事件，false为不可以
     */
    public void setSlide(final boolean slide) {
        mIsSlide = slide;
    }

    /**
     * Maps each coordinate proportionally onto the other axis. On a 400-wide, 800-tall view, (100,
     * 600) becomes x = 600/800·400 = 300 and y = 100/400·800 = 200. Swapping (300, 200) again
     * gives back (100, 600). The event is mutated in place and returned, which is why callers swap
     * twice.
     */
    private MotionEvent swapTouchEvent(final MotionEvent event) {
        final float width = getWidth();
        final float height = getHeight();

        final float swappedX = (event.getY() / height) * width;
        final float swappedY = (event.getX() / width) * height;
        event.setLocation(swappedX, swappedY);

        return event;
    }

    /**
     * Adds each ancestor's offsets up to this pager. A null child yields an all-zero rect, and a
     * null outRect is replaced by a new one that is returned.
     */
    private Rect getChildRectInPagerCoordinates(Rect outRect, final View child) {
        if (outRect == null) {
            outRect = new Rect();
        }
        if (child == null) {
            outRect.set(0, 0, 0, 0);
            return outRect;
        }
        outRect.left = child.getLeft();
        outRect.right = child.getRight();
        outRect.top = child.getTop();
        outRect.bottom = child.getBottom();

        ViewParent parent = child.getParent();
        // Stops at this pager or at the first parent that is not a ViewGroup.
        while (parent instanceof ViewGroup && parent != this) {
            final ViewGroup group = (ViewGroup) parent;
            outRect.left += group.getLeft();
            outRect.right += group.getRight();
            outRect.top += group.getTop();
            outRect.bottom += group.getBottom();

            parent = group.getParent();
        }
        return outRect;
    }

    private boolean pageUp() {
        // No wrap-around: on the first page nothing moves and false is returned.
        if (getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1, true);
            return true;
        }

        return false;
    }

    private boolean pageDown() {
        // The listener fires on every attempt, even with no adapter or no next page.
        if (null != onListenerAnimation) {
            onListenerAnimation.startAnimation();
        }
        if (null == getAdapter()) {
            return false;
        }
        // Example: with 5 pages, only items 0 to 3 can advance.
        if (getCurrentItem() < (getAdapter().getCount() - 1)) {
            setCurrentItem(getCurrentItem() + 1, true);
            return true;
        }
        return false;
    }

    public void setAnimation(OnListenerAnimation onListenerAnimation) {
        this.onListenerAnimation = onListenerAnimation;
    }

    @Override
    public int getPageCount() {
        PagerAdapter adapter = getAdapter();
        // Throws NullPointerException if called before an adapter is set.
        Objects.requireNonNull(adapter);
        return adapter.getCount();
    }

    @Override
    public void setPageSelect(int index) {
        // Page 1 from VideoListSwitchPages maps to item 0, page 2 to item 1, and so on.
        setCurrentItem(index - 1);
    }

    @Override
    public int getCurrentPageNum() {
        // Reports the 1-based page, so item 0 is page 1.
        return getCurrentItem() + 1;
    }

    /**
     * Callback that pageDown runs before trying to advance.
     */
    public interface OnListenerAnimation {
        void startAnimation();
    }

    /**
     * 在ViewPager切换时添加淡入淡出和垂直平移效果
     */
    private static final class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(final View view, final float position) {
            // Opacity falls off linearly: position 0.25 and position -0.25 both give alpha 0.75.
            // At -1 or below, and above 1, the page is fully transparent.
            float alpha = 0;
            if (0 <= position && position <= 1) {
                alpha = 1 - position;
            } else if (-1 < position && position < 0) {
                alpha = position + 1;
            }
            view.setAlpha(alpha);

            // Cancels ViewPager's own horizontal offset so the page stays in place across. It then
            // shifts the page by its height per unit of position; position 1 sits one full height
            // below.
            view.setTranslationX(view.getWidth() * -position);
            final float yPosition = position * view.getHeight();
            view.setTranslationY(yPosition);
        }
    }
}
