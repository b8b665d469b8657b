/*
 * Lays the content child out at a vertical offset, with the header view stacked right above it and
 * the bottom view right below it, so changing mOffset moves all three together. Move events are
 * intercepted only when the drag can pull: down while the content is at its top, or up while it is
 * at its bottom. onTouchEvent turns the drag distance into an offset at half rate and marks the
 * pull releasable once that offset reaches the header's or bottom's height. On up or cancel,
 * finishPull either holds that height and calls the listener or springs back to zero. The
 * refreshing and loading flags block new pulls until onRefreshComplete or onLoadMoreComplete.
 */
package com.baidu.atomlibrary.wrapper.endlesslist.simplerefreshlayout;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull to refresh and pull up to load more around one content view (the list). Pulling down at the
 * top reveals the header; let go past its height, it stays while the listener refreshes, until
 * onRefreshComplete. Pulling up at the bottom (unless no more data is shown) does the same with the
 * bottom view and onLoadMore.
 */
public class SimpleRefreshLayout extends ViewGroup {

    public interface OnSimpleRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Offset per finger pixel: a 200 px drag moves the content 100 px.
     */
    private static final float DRAG_RATE = 0.5f;
    private View mContent;
    private IHeaderWrapper mHeader;
    private IBottomWrapper mBottom;
    private OnSimpleRefreshListener mListener;
    private boolean mPullDownEnable;
    private boolean mPullUpEnable;
    private boolean mNoMore;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * Y of the last ACTION_DOWN seen in onInterceptTouchEvent; every offset is measured from it.
     */
    private float mDownY;
    /** > 0 pulled down, < 0 pulled up, in pixels. */
    private int mOffset;
    /**
     * True when letting go now would start a refresh or a load; each finishPull resets it.
     */
    private boolean mReleasable;

    public SimpleRefreshLayout(Context context) {
        super(context);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // The first child added through addView becomes the content; header and bottom are added
        // with super.addView, so they never take that role.
        if (mContent == null) {
            mContent = child;
        }
        super.addView(child, index, params);
    }

    public void setPullDownEnable(boolean enable) {
        mPullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        mPullUpEnable = enable;
    }

    public void showNoMore(boolean noMore) {
        mNoMore = noMore;
    }

    public void setHeaderView(IHeaderWrapper header) {
        // Removes the old header view before adding the new one, so the layout holds at most one
        // header.
        if (mHeader != null && mHeader.getHeaderView() != null) {
            removeView(mHeader.getHeaderView());
        }
        mHeader = header;
        if (header.getHeaderView() != null) {
            // Index -1 appends the view after the existing children.
            super.addView(header.getHeaderView(), -1, generateDefaultLayoutParams());
        }
    }

    public void setBottomView(IBottomWrapper bottom) {
        if (mBottom != null && mBottom.getBottomView() != null) {
            removeView(mBottom.getBottomView());
        }
        mBottom = bottom;
        if (bottom.getBottomView() != null) {
            super.addView(bottom.getBottomView(), -1, generateDefaultLayoutParams());
        }
    }

    public void setOnSimpleRefreshListener(OnSimpleRefreshListener listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        // The flag is cleared before the offset resets, so a new pull-down can start once the
        // header has slid away.
        mRefreshing = false;
        setOffset(0);
    }

    public void onLoadMoreComplete() {
        mLoading = false;
        setOffset(0);
    }

    /**
     * Drops the listener, the wrappers and every child; header and bottom must be set again before
     * reuse.
     */
    public void release() {
        mListener = null;
        mHeader = null;
        mBottom = null;
        removeAllViews();
        mContent = null;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content fills the layout exactly; header and bottom get the full width and a
            // free height, and that height sets how far a pull must go.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), child == mContent
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContent != null) {
            // Example: offset 80 with a 120 px header places the content at 80 and the header at
            // -40..80, partly in view.
            mContent.layout(0, mOffset, width, mOffset + height);
        }
        View header = headerView();
        if (header != null) {
            header.layout(0, mOffset - header.getMeasuredHeight(), width, mOffset);
        }
        View bottom = bottomView();
        if (bottom != null) {
            // The bottom view starts at the layout's lower edge, so an offset of minus its height
            // brings it fully into view.
            bottom.layout(0, height + mOffset, width, height + mOffset + bottom.getMeasuredHeight());
        }
    }

    private View headerView() {
        return mHeader == null ? null : mHeader.getHeaderView();
    }

    private View bottomView() {
        return mBottom == null ? null : mBottom.getBottomView();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }

    private boolean canPullDown() {
        // canScrollVertically(-1) being false means the content cannot scroll further up, i.e. it
        // sits at its top.
        return mPullDownEnable && !mRefreshing && headerView() != null && mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mPullUpEnable && !mNoMore && !mLoading && mContent != null && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is never intercepted, so children still get taps; the stored y becomes the drag
        // origin.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            return (dy > 0 && canPullDown()) || (dy < 0 && canPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // The offset comes from the whole distance since DOWN, not from the last move,
                // scaled by DRAG_RATE.
                int offset = Math.round((ev.getY() - mDownY) * DRAG_RATE);
                if (offset > 0 && canPullDown()) {
                    // pullDown is sent once, when the offset moves into the positive range from
                    // rest or from a pull-up.
                    if (mOffset <= 0) {
                        mHeader.pullDown();
                    }
                    boolean releasable = offset >= headerView().getMeasuredHeight();
                    // pullDownReleasable is sent only on the change into the releasable state, not
                    // on every move.
                    if (releasable && !mReleasable) {
                        mHeader.pullDownReleasable();
                    }
                    mReleasable = releasable;
                    setOffset(offset);
                } else if (offset < 0 && canPullUp()) {
                    View bottom = bottomView();
                    // The bottom wrapper hears nothing until release; with no bottom view a
                    // pull-up never becomes releasable.
                    mReleasable = bottom != null && -offset >= bottom.getMeasuredHeight();
                    setOffset(offset);
                }
                // Every event is consumed, so once taken the gesture stays with this layout.
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishPull();
                return true;
            default:
                return true;
        }
    }

    private void finishPull() {
        // Refresh holds the header fully shown while the listener works; mRefreshing blocks
        // further pull-downs until onRefreshComplete.
        if (mOffset > 0 && mReleasable) {
            mRefreshing = true;
            mHeader.pullDownRelease();
            setOffset(headerView().getMeasuredHeight());
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else if (mOffset < 0 && mReleasable) {
            mLoading = true;
            mBottom.showBottom();
            setOffset(-bottomView().getMeasuredHeight());
            if (mListener != null) {
                mListener.onLoadMore();
            }
        } else {
            // Short of the threshold: the content springs back and the listener is not called.
            setOffset(0);
        }
        mReleasable = false;
    }
}
