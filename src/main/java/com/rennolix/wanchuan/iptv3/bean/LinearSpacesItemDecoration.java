/*
 * RecyclerView item decoration that pads each item: left and right get horizontalSpace when
 * horizontal spacing is on, and top and bottom get verticalSpace when vertical spacing is on.
 */
package com.rennolix.wanchuan.iptv3.bean;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LinearSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int verticalSpace;
    private int horizontalSpace;
    private boolean mVerticalSpace;
    private boolean mHorizontalSpace;


    /**
     * Copies the one gap into both fields but enables only the vertical flag, so the sides stay
     * unpadded. For example, (8, true) gives each item 8 above and 8 below, which is 16 between
     * neighbours, and (8, false) adds nothing.
     */
    public LinearSpacesItemDecoration(int verticalSpace, boolean vertical) {
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = verticalSpace;
        mVerticalSpace = vertical;
    }

    public LinearSpacesItemDecoration(int verticalSpace, int horizontalSpace, boolean vertical, boolean horizontal) {
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = horizontalSpace;
        mVerticalSpace = vertical;
        mHorizontalSpace = horizontal;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mHorizontalSpace) {
            outRect.left = horizontalSpace;
            outRect.right = horizontalSpace;
        }

        if (mVerticalSpace) {
            outRect.bottom = verticalSpace;
            outRect.top = verticalSpace;
        }
    }
}
