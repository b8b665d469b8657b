/*
 * Draws the focused child last so it overlaps its neighbours. onDraw records the focused child's
 * index, and getChildDrawingOrder swaps that child with the final drawing slot.
 */
package com.baidu.duer.modules.videolist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CardRecyclerView extends RecyclerView {
    /**
     * Index of the focused child among the current children, or -1 when no child holds focus.
     */
    private int mSelectedPosition = 0;

    public CardRecyclerView(Context context) {
        this(context, null);
    }

    public CardRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this flag, getChildDrawingOrder is never consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void onDraw(Canvas c) {
        mSelectedPosition = indexOfChild(getFocusedChild());
        super.onDraw(c);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int defaultDrawingPosition) {
        if (mSelectedPosition < 0) {
            return defaultDrawingPosition;
        }
        // Example with 4 children and focus on child 1: slot 3 draws child 1 and slot 1 draws
        // child 3, so the focused child is painted on top.
        if (defaultDrawingPosition == (childCount - 1)) {
            if (mSelectedPosition <= defaultDrawingPosition) {
                return mSelectedPosition;
            }
            return defaultDrawingPosition;
        }

        if (defaultDrawingPosition == mSelectedPosition) {
            return (childCount - 1);
        }
        return defaultDrawingPosition;
    }
}
