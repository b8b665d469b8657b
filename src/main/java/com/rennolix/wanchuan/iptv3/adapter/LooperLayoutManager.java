/*
 * Lays out a vertical RecyclerView that can wrap around, so scrolling past the last item shows the
 * first one again, and scrolling before the first shows the last. onLayoutChildren places items
 * from position 0 downward until the screen is covered. scrollVerticallyBy then calls fill to add
 * at most one view at the edge being exposed, shifts every child by the scroll amount, and calls
 * recyclerHideView to recycle children that have left the screen. looperEnable, true by default,
 * decides whether fill wraps at either end or stops the scroll there. Focus-driven scrolling is
 * handed to TvRecyclerView when that is the parent.
 */
package com.rennolix.wanchuan.iptv3.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class LooperLayoutManager extends LinearLayoutManager {
    /**
     * When false, fill returns 0 at either end of the data, so scrollVerticallyBy moves nothing.
     */
    private boolean looperEnable = true; //无限循环开关

    public LooperLayoutManager(Context context) {
        super(context);
    }

    public LooperLayoutManager(Context context, int orientation, boolean reverseLayout) {

        super(context, orientation, reverseLayout);
    }

    public LooperLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setLooperEnable(boolean enable) {
        this.looperEnable = enable;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // A TvRecyclerView handles its own focus scrolling, so the request goes straight to it
        // instead of through the LinearLayoutManager logic.
        if (parent instanceof TvRecyclerView) {
            return parent.requestChildRectangleOnScreen(child, rect, immediate);
        } else {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        }
    }

    // 此方法就是来告诉系统应该如何来放置子View，以及如何复用已经或缓存的子View
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // itemCount是Adapter中的全部数据条数
        if (getItemCount() <= 0 || state.isPreLayout()) {
            // Nothing is laid out when there are no items, and pre-layout passes are skipped as
            // well.
            return;
        }
        // All current children are scrapped first, so each layout pass rebuilds the visible set
        // starting from position 0.
        detachAndScrapAttachedViews(recycler);
        int top = 0;
        for (int position = 0; position < getItemCount(); position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);

            int bottom = top + height;
            // Every item is placed at the left edge, x = 0, at its measured width.
            layoutDecorated(view, 0, top, width, bottom);
            // Items stop being added once one reaches past the bottom. For example, with a height
            // of 700 and items 200 tall, positions 0 to 3 are laid out, and the fourth of these
            // ends at 800.
            if (bottom > getHeight()) { // 如果铺满一屏后，则跳出
                return;
            }
            top += height;// 累加每个子View的布局高度
        }
    }

    //手指在屏幕上 垂直方向滑动的时候，会对RecyclerView的子View做移动并且会回收边界外的View：
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // fill reports how far the content may move. It returns 0 when there are no children, or
        // when the end of the data is reached with looping off.
        int scrolled = fill(dy, recycler);
        if (scrolled == 0) {
            return 0;
        }
        // Children move opposite to dy, so a positive dy moves them toward the top.
        offsetChildrenVertical(-scrolled);
        // Recycling runs after the shift, so it checks the new positions.
        recyclerHideView(dy, recycler);
        return scrolled;
    }

    /*填充item 方法的主要作用是判断当前子View是否已经布满全屏。如果没有充满全屏，则添加新的View*/
    private int fill(int dy, RecyclerView.Recycler recycler) {
        View view;
        int dyConsumed;
        // A positive dy exposes space at the bottom, so the new view goes after the last child. A
        // zero or negative dy takes the branch that fills space at the top.
        if (dy > 0) {// 向上滚动
            // 获取Child数组里最后一个子View
            view = getChildAt(getChildCount() - 1);
            if (view == null) {
                return 0;
            }
            dyConsumed = dy;

            int position = getPosition(view);
            // 新View紧接在当前最后一个子View的下方
            int anchorBottom = view.getBottom();

            // A new view is added only when the last child ends above the bottom edge. Otherwise
            // the full dy is reported and nothing is added.
            if (anchorBottom < getHeight()) { //如果当前View没有充满全屏,则添加新的View
                // When the last child holds the final item, looping takes item 0 next. For
                // example, with 10 items, position 0 follows position 9.
                if (position == getItemCount() - 1) {// 与头对接
                    if (looperEnable) {
                        view = recycler.getViewForPosition(0);
                    }else {
                        return 0;
                    }
                } else {
                    view = recycler.getViewForPosition(position + 1);
                }
            } else {
                return dyConsumed;
            }

            if (view == null) {
                return dyConsumed;
            }

            addView(view);    //将View添加到RecyclerView中
            measureChildWithMargins(view, 0, 0);

            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);

            // The new view starts exactly at the old last child's bottom, so rows stay contiguous.
            // For example, anchorBottom 600 and a height of 200 place it from 600 to 800.
            layoutDecorated(view, 0, anchorBottom, width, anchorBottom + height);
        } else {// 向下滑动
            view = getChildAt(0);
            if (view == null) {
                return 0;
            }
            dyConsumed = dy;

            int position = getPosition(view);
            // 新View紧接在当前第一个子View的上方
            int anchorTop = view.getTop();

            // A first child whose top is at or below the top edge (anchorTop >= 0) leaves a gap
            // above it, which a new view fills.
            if (anchorTop >= 0) {//如果当前View没有充满全屏,则添加新的View
                // With looping on, the item placed before position 0 is the last one, at
                // getItemCount() - 1.
                if (position == 0) {// 与尾对接
                    if (looperEnable) {
                        view = recycler.getViewForPosition(getItemCount() - 1);
                    }else {
                        return 0;
                    }
                } else {
                    view = recycler.getViewForPosition(position - 1);
                }

            } else {
                return dyConsumed;
            }

            if (view == null) {
                return 0;
            }

            // Adding at index 0 keeps child order the same as screen order. fill relies on this
            // when it takes getChildAt(0) and the last child as its anchors.
            addView(view, 0); //将View添加至RecyclerView中，childIndex为0，添加在第一个位置
            measureChildWithMargins(view, 0, 0);

            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);

            // The new view ends where the old first child begins. For example, anchorTop 0 and a
            // height of 200 place it from -200 to 0.
            layoutDecorated(view, 0, anchorTop - height, width, anchorTop);

        }
        // fill returns either 0 or the full dy, never a partial amount.
        return dyConsumed;
    }

    /**
     * Recycles children that have left the screen on the side the content moved away from.
     */
    private void recyclerHideView(int dy, RecyclerView.Recycler recycler) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view == null) {
                continue;
            }
            if (dy > 0) {// 手指往上滑，移除上面不在显示区域内的item
                // With a positive dy, only children lying wholly above the top edge (bottom < 0)
                // are recycled.
                if (view.getBottom() < 0) {
                    removeAndRecycleView(view, recycler);
                }
            } else {// 手指往下移除下面不显示的item
                // With a zero or negative dy, only children lying wholly below the bottom edge are
                // recycled.
                if (view.getTop() > getHeight()) {
                    removeAndRecycleView(view, recycler);
                }
            }
        }
    }

}
