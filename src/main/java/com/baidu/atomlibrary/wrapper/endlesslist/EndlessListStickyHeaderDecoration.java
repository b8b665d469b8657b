/*
 * Gives each list item its spacing and content padding, and draws a pinned copy of the current
 * section header over a vertical list. The setters only store values and request no relayout.
 * getItemOffsets gives the first item the top padding plus the extra padding, gives the last item
 * the bottom padding, and puts spacing before every other item. onDrawOver asks an
 * EndlessListAdapter which header covers the top child, binds that header into a privately held
 * holder, and draws it, shifted up when the next header reaches it. updateOrientation must be
 * given the layout manager in use, because the default assumes a vertical list.
 */
package com.baidu.atomlibrary.wrapper.endlesslist;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between a list's items, padding around its content (more at the top under an auto-hiding
 * top bar), and the sticky header: the last header item above the top stays drawn at the top.
 */
public class EndlessListStickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private int mSpacing;
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    private int mPaddingBottom;
    private int mExtraPaddingTop;
    private boolean mStickyHeader;
    private boolean mVertical = true;
    /**
     * Holder reused across draws for the pinned header; it is recreated only when the header's
     * view type changes and is never added to the RecyclerView.
     */
    private EndlessListAdapter.Holder mHeader;

    public void setItemSpacing(int spacing) {
        mSpacing = spacing;
    }

    public void setContentPaddingLeft(int padding) {
        mPaddingLeft = padding;
    }

    public void setContentPaddingRight(int padding) {
        mPaddingRight = padding;
    }

    public void setContentPaddingTop(int padding) {
        mPaddingTop = padding;
    }

    public void setContentPaddingBottom(int padding) {
        mPaddingBottom = padding;
    }

    public void setExtraPaddingTop(int padding) {
        mExtraPaddingTop = padding;
    }

    public void enableStickyHeader(boolean enable) {
        mStickyHeader = enable;
    }

    public void updateOrientation(RecyclerView.LayoutManager layoutManager) {
        mVertical = layoutManager.canScrollVertically();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        boolean first = position == 0;
        boolean last = position == count - 1;
        // Example, vertical with top padding 16, extra 56 and spacing 8: item 0 gets 72 above it,
        // later items get 8, and only the last item gets the bottom padding; left and right
        // padding apply to every item.
        if (mVertical) {
            outRect.set(mPaddingLeft, first ? mPaddingTop + mExtraPaddingTop : mSpacing, mPaddingRight,
                    last ? mPaddingBottom : 0);
        } else {
            // Horizontal: spacing goes to the left of items, and every item gets the top and
            // bottom padding because all of them span the cross axis.
            outRect.set(first ? mPaddingLeft : mSpacing, mPaddingTop + mExtraPaddingTop, last ? mPaddingRight : 0,
                    mPaddingBottom);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The pin needs findStickyHeader, so it is drawn only for vertical lists backed by an
        // EndlessListAdapter.
        if (!mStickyHeader || !mVertical || parent.getChildCount() == 0
                || !(parent.getAdapter() instanceof EndlessListAdapter)) {
            return;
        }
        EndlessListAdapter adapter = (EndlessListAdapter) parent.getAdapter();
        // Adapter position of the topmost visible child; a negative result from findStickyHeader
        // is treated as having no header.
        int top = parent.getChildAdapterPosition(parent.getChildAt(0));
        int header = adapter.findStickyHeader(top);
        // Nothing is pinned while the top child is itself the header and still fully in view (top
        // >= 0), because the real item already shows it.
        if (header < 0 || (header == top && parent.getChildAt(0).getTop() >= 0)) {
            return;
        }
        if (mHeader == null || mHeader.getItemViewType() != adapter.getItemViewType(header)) {
            mHeader = adapter.createViewHolder(parent, adapter.getItemViewType(header));
        }
        // Rebinding on every frame keeps the copy in step with the current header's data.
        adapter.bindViewHolder(mHeader, header);
        View view = mHeader.itemView;
        // Measured at the list's width with free height and laid out at the origin by hand, since
        // it is never part of the view hierarchy.
        view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // the next header pushes this one up
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Finds the first later header child whose top has entered the pinned area; with
            // height 60 and that child's top at 40, offset is -20, sliding the pin up 20 px.
            if (position > header && adapter.findStickyHeader(position) == position && child.getTop() < view.getHeight()) {
                offset = child.getTop() - view.getHeight();
                break;
            }
        }
        // save and restore keep the translation from affecting anything drawn afterwards on this
        // canvas.
        canvas.save();
        canvas.translate(0, offset);
        view.draw(canvas);
        canvas.restore();
    }
}
