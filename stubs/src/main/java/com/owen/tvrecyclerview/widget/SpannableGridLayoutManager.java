/*
 * Stand-in for SpannableGridLayoutManager of the owen TV RecyclerView library (com.owen.tvrecyclerview,
 * no registry serves it). Lays items out on a grid of cells: each item covers rowSpan x colSpan cells,
 * as its LayoutParams say (adapters set them in onBindViewHolder), and goes to the first free place,
 * taken in scroll order (across the lanes first). Horizontal grids have numRows lanes and scroll
 * sideways; vertical ones have numColumns lanes. A cell is the lane size across; along the scroll it is
 * the viewport divided by the other count, or square when that count is unset. Items within one
 * viewport of the visible part are attached, so the D-pad can reach the next ones.
 * Made by TvRecyclerView from app:tv_layoutManager="SpannableGridLayoutManager".
 */
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.BitSet;

public class SpannableGridLayoutManager extends RecyclerView.LayoutManager {

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int rowSpan = 1;
        public int colSpan = 1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private final boolean mVertical;
    private final int mLanes;
    private final int mAlongCount;
    /** per item, in cells: first lane, lanes covered, first cell along the scroll, cells along */
    private int[] mLane = new int[0], mAcross = new int[0], mStart = new int[0], mAlong = new int[0];
    private int mEnd;
    private int mScroll;
    private int mPendingPosition = RecyclerView.NO_POSITION;

    public SpannableGridLayoutManager(int orientation, int numColumns, int numRows) {
        mVertical = orientation == RecyclerView.VERTICAL;
        mLanes = Math.max(1, mVertical ? numColumns : numRows);
        mAlongCount = mVertical ? numRows : numColumns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams
                ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollHorizontally() {
        return !mVertical;
    }

    @Override
    public boolean canScrollVertically() {
        return mVertical;
    }

    private int viewport() {
        return mVertical ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int cellAcross() {
        return (mVertical ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom()) / mLanes;
    }

    private int cellAlong() {
        return mAlongCount > 0 ? viewport() / mAlongCount : cellAcross();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (state.isPreLayout()) return;
        detachAndScrapAttachedViews(recycler);
        mLane = new int[count];
        mAcross = new int[count];
        mStart = new int[count];
        mAlong = new int[count];
        mEnd = 0;
        BitSet[] taken = new BitSet[mLanes];
        for (int l = 0; l < mLanes; l++) taken[l] = new BitSet();
        View[] views = new View[count];
        for (int i = 0; i < count; i++) {
            // binding the item is what sets its spans
            views[i] = recycler.getViewForPosition(i);
            LayoutParams lp = (LayoutParams) views[i].getLayoutParams();
            int across = Math.min(mLanes, Math.max(1, mVertical ? lp.colSpan : lp.rowSpan));
            int along = Math.max(1, mVertical ? lp.rowSpan : lp.colSpan);
            place(taken, i, across, along);
        }
        int cell = cellAlong();
        if (mPendingPosition >= 0 && mPendingPosition < count) {
            int start = mStart[mPendingPosition] * cell, end = start + mAlong[mPendingPosition] * cell;
            if (start < mScroll) mScroll = start;
            else if (end > mScroll + viewport()) mScroll = end - viewport();
        }
        mPendingPosition = RecyclerView.NO_POSITION;
        mScroll = Math.max(0, Math.min(mScroll, mEnd * cell - viewport()));
        for (int i = 0; i < count; i++) {
            if (inWindow(i)) {
                addView(views[i]);
                layoutItem(views[i], i);
            } else {
                recycler.recycleView(views[i]);
            }
        }
    }

    /** First fit: the lowest cell along the scroll, then the lowest lane, where the block is free. */
    private void place(BitSet[] taken, int item, int across, int along) {
        int s = Integer.MAX_VALUE;
        for (BitSet lane : taken) s = Math.min(s, lane.nextClearBit(0));
        for (; ; s++) {
            for (int lane = 0; lane + across <= mLanes; lane++) {
                boolean free = true;
                for (int l = lane; l < lane + across && free; l++) {
                    int next = taken[l].nextSetBit(s);
                    free = next < 0 || next >= s + along;
                }
                if (free) {
                    for (int l = lane; l < lane + across; l++) taken[l].set(s, s + along);
                    mLane[item] = lane;
                    mAcross[item] = across;
                    mStart[item] = s;
                    mAlong[item] = along;
                    mEnd = Math.max(mEnd, s + along);
                    return;
                }
            }
        }
    }

    private boolean inWindow(int i) {
        int cell = cellAlong(), size = viewport();
        int start = mStart[i] * cell - mScroll, end = start + mAlong[i] * cell;
        return end > -size && start < 2 * size;
    }

    private void layoutItem(View view, int i) {
        int across = cellAcross(), along = cellAlong();
        int a = mLane[i] * across, s = mStart[i] * along - mScroll;
        int left = getPaddingLeft() + (mVertical ? a : s);
        int top = getPaddingTop() + (mVertical ? s : a);
        int width = mVertical ? mAcross[i] * across : mAlong[i] * along;
        int height = mVertical ? mAlong[i] * along : mAcross[i] * across;
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        Rect insets = new Rect();
        calculateItemDecorationsForChild(view, insets);
        view.measure(
                View.MeasureSpec.makeMeasureSpec(Math.max(0, width - insets.left - insets.right - lp.leftMargin - lp.rightMargin), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(0, height - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin), View.MeasureSpec.EXACTLY));
        layoutDecoratedWithMargins(view, left, top, left + width, top + height);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        int target = Math.max(0, Math.min(mScroll + delta, mEnd * cellAlong() - viewport()));
        int consumed = target - mScroll;
        mScroll = target;
        if (mVertical) offsetChildrenVertical(-consumed);
        else offsetChildrenHorizontal(-consumed);
        boolean[] attached = new boolean[mStart.length];
        for (int c = getChildCount() - 1; c >= 0; c--) {
            View child = getChildAt(c);
            int position = getPosition(child);
            if (position < attached.length && inWindow(position)) attached[position] = true;
            else removeAndRecycleView(child, recycler);
        }
        for (int i = 0; i < attached.length; i++) {
            if (!attached[i] && inWindow(i)) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                layoutItem(view, i);
            }
        }
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    /**
     * Only records the position; onLayoutChildren then scrolls just far enough to bring the item
     * fully in. The library's scrollToPosition instead puts the item at the start of the viewport.
     */
    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // This jumps at once with no animation. The library's version starts a
        // LinearSmoothScroller that scrolls smoothly toward the position.
        scrollToPosition(position);
    }
}
