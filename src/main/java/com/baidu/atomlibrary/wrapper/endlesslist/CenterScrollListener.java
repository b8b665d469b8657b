/*
 * When a RecyclerView becomes idle, finds the child whose centre is nearest the list's centre and
 * smooth-scrolls by that distance along the scroll axis. That scroll ends in another idle state,
 * where the distance is now zero.
 */
package com.baidu.atomlibrary.wrapper.endlesslist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Once a banner stops scrolling, the item nearest the centre slides into it.
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only the change to idle acts; the dragging and settling states are ignored.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || manager == null || recyclerView.getChildCount() == 0) {
            return;
        }
        boolean horizontal = manager.canScrollHorizontally();
        float center = (horizontal ? recyclerView.getWidth() : recyclerView.getHeight()) / 2f;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int distance = Math.round((horizontal ? (child.getLeft() + child.getRight()) : (child.getTop() + child.getBottom())) / 2f - center);
            if (Math.abs(distance) < Math.abs(best)) {
                best = distance;
            }
        }
        // For example, with a width of 1080 and the nearest centre at 600, it scrolls by 600 - 540
        // = 60. A distance of zero means an item is already centred, which ends the
        // idle-scroll-idle cycle.
        if (best != 0 && best != Integer.MAX_VALUE) {
            recyclerView.smoothScrollBy(horizontal ? best : 0, horizontal ? 0 : best);
        }
    }
}
