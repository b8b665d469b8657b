/*
 * A non-reversed LinearLayoutManager that, after each layout pass and scroll step, hands every
 * visible child to an optional listener along with its signed distance from the list's centre.
 * With loop set, the target positions of jumps and smooth scrolls are first wrapped into the item
 * range.
 */
package com.baidu.atomlibrary.wrapper.endlesslist;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The banner layout: a row (or column) of items whose post-layout listener shapes each item by its
 * distance from the centre; with loop, scrolling to a position past either end wraps around.
 */
public class CarouselLayoutManager extends LinearLayoutManager {

    public interface PostLayoutListener {
        /** offset: the item's distance from the centre in item sizes (0 in the centre). */
        void transformChild(View child, float offset);
    }

    private final boolean mLoop;
    private PostLayoutListener mPostLayoutListener;

    public CarouselLayoutManager(Context context, int orientation, boolean loop) {
        super(context, orientation, false);
        mLoop = loop;
    }

    public void setPostLayoutListener(PostLayoutListener listener) {
        mPostLayoutListener = listener;
    }

    private int wrap(int position) {
        int count = getItemCount();
        // The double modulo keeps negative positions in range: with 5 items, -1 becomes 4 and 7
        // becomes 2. Without loop, or with no items, the position passes through unchanged.
        return mLoop && count > 0 ? (position % count + count) % count : position;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(wrap(position));
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        super.smoothScrollToPosition(recyclerView, state, wrap(position));
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Children are transformed only after the base class has placed them, so the offsets come
        // from their final positions.
        super.onLayoutChildren(recycler, state);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The amount actually scrolled is returned unchanged. The transform runs on each step, so
        // the listener sees every intermediate position.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformChildren();
        return scrolled;
    }

    private void transformChildren() {
        if (mPostLayoutListener == null) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float center = (horizontal ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = horizontal ? child.getWidth() : child.getHeight();
            float childCenter = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            // The offset is measured in item sizes. In a list 1000 px wide with 400 px items, a
            // child centred at 900 gets (900 - 500) / 400 = 1. A zero-sized child gets 0 rather
            // than a division by zero.
            mPostLayoutListener.transformChild(child, size == 0 ? 0 : (childCenter - center) / size);
        }
    }
}
