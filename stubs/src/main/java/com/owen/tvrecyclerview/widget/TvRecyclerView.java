/*
 * Stand-in for TvRecyclerView of the owen TV RecyclerView library (com.owen.tvrecyclerview, no registry
 * serves it). A RecyclerView for D-pad TVs: the D-pad moves focus from item to item; the focused item
 * is the selected one, scrolled into view (or to the middle), and OnItemListener hears each change
 * (onItemPreSelected for the item left, onItemSelected for the new one) and each click (OK key).
 * A D-pad key that would leave the list goes to OnInBorderKeyEventListener first; true keeps focus.
 * setSelection(position) scrolls there and focuses that item once it is laid out.
 * The XML attributes (tv_layoutManager, tv_numRows, ...) are declared in src/main/res/values/
 * attrs_tvrecyclerview.xml and read through the app's generated com.rennolix.wanchuan.iptv3.R.styleable,
 * because only src/main/res goes to aapt. Only the members this app calls.
 */
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.R;

import java.util.ArrayList;

public class TvRecyclerView extends RecyclerView {

    public interface OnItemListener {
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    public interface OnInBorderKeyEventListener {
        /** @return true to keep focus in the list */
        boolean onInBorderKeyEvent(int direction, View focused);
    }

    private OnItemListener mOnItemListener;
    private OnInBorderKeyEventListener mOnInBorderKeyEventListener;
    private boolean mSelectedItemCentered;
    private int mOffsetStart;
    private int mOffsetEnd;
    private boolean mIsMenu;
    private boolean mMemoryFocus;
    private int mSelectedPosition = NO_POSITION;
    private int mPendingSelection = NO_POSITION;
    /** the item holding focus, or after focus left, the item that held it last */
    private View mSelectedView;
    private boolean mItemHasFocus;

    private final OnClickListener mItemClick = v -> {
        if (mOnItemListener != null) mOnItemListener.onItemClick(this, v, getChildAdapterPosition(v));
    };

    private final ViewTreeObserver.OnGlobalFocusChangeListener mFocusWatcher = (oldFocus, newFocus) -> {
        if (mItemHasFocus && !isInside(newFocus)) itemLostFocus();
    };

    public TvRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public TvRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OwenTvRecyclerView, defStyle, 0);
        String manager = a.getString(R.styleable.OwenTvRecyclerView_tv_layoutManager);
        boolean vertical = a.getInt(R.styleable.OwenTvRecyclerView_android_orientation, LinearLayout.VERTICAL) == LinearLayout.VERTICAL;
        int rows = a.getInt(R.styleable.OwenTvRecyclerView_tv_numRows, 0);
        int columns = a.getInt(R.styleable.OwenTvRecyclerView_tv_numColumns, 0);
        mSelectedItemCentered = a.getBoolean(R.styleable.OwenTvRecyclerView_tv_selectedItemIsCentered, false);
        mOffsetStart = a.getDimensionPixelSize(R.styleable.OwenTvRecyclerView_tv_selectedItemOffsetStart, 0);
        mOffsetEnd = a.getDimensionPixelSize(R.styleable.OwenTvRecyclerView_tv_selectedItemOffsetEnd, 0);
        mIsMenu = a.getBoolean(R.styleable.OwenTvRecyclerView_tv_isMenu, false);
        mMemoryFocus = mIsMenu || a.getBoolean(R.styleable.OwenTvRecyclerView_tv_isMemoryFocus, false);
        int vSpacing = a.getDimensionPixelSize(R.styleable.OwenTvRecyclerView_tv_verticalSpacingWithMargins, 0);
        int hSpacing = a.getDimensionPixelSize(R.styleable.OwenTvRecyclerView_tv_horizontalSpacingWithMargins, 0);
        a.recycle();
        int orientation = vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL;
        // The list is laid out by androidx LinearLayoutManager or GridLayoutManager, or by
        // SpannableGridLayoutManager, chosen by a substring of tv_layoutManager. The owen library
        // instead names its own two-way layout managers in that attribute.
        if (manager != null && manager.contains("Spannable")) {
            setLayoutManager(new SpannableGridLayoutManager(orientation, Math.max(columns, 1), Math.max(rows, 1)));
        } else if (manager != null && manager.contains("Grid")) {
            setLayoutManager(new GridLayoutManager(context, Math.max(vertical ? columns : rows, 1), orientation, false));
        } else if (manager != null || getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context, orientation, false));
        }
        if (vSpacing > 0 || hSpacing > 0) {
            addItemDecoration(new ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                    outRect.set(0, 0, hSpacing, vSpacing);
                }
            });
        }
    }

    public void setOnItemListener(OnItemListener listener) {
        mOnItemListener = listener;
    }

    public void setOnInBorderKeyEventListener(OnInBorderKeyEventListener listener) {
        mOnInBorderKeyEventListener = listener;
    }

    /** Scrolls to the position and gives its item focus once it is laid out. */
    public void setSelection(int position) {
        mSelectedPosition = position;
        mPendingSelection = position;
        scrollToPosition(position);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingSelection != NO_POSITION) {
            ViewHolder holder = findViewHolderForAdapterPosition(mPendingSelection);
            if (holder != null) {
                mPendingSelection = NO_POSITION;
                holder.itemView.requestFocus();
            }
        } else if (isFocused() && getChildCount() > 0) {
            // the list took the focus while empty: an item takes it once there are items
            getChildAt(0).requestFocus();
        }
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        child.setFocusable(true);
        if (!child.hasOnClickListeners()) child.setOnClickListener(mItemClick);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        stopScroll();
        requestChildRectangleOnScreen(child, null, false);
        if (child == mSelectedView && mItemHasFocus) return;
        View previous = mItemHasFocus ? mSelectedView : null;
        mSelectedView = child;
        mItemHasFocus = true;
        mSelectedPosition = getChildAdapterPosition(child);
        if (previous != null && mOnItemListener != null) {
            mOnItemListener.onItemPreSelected(this, previous, getChildAdapterPosition(previous));
        }
        if (mIsMenu) {
            if (previous != null) previous.setSelected(false);
            child.setSelected(true);
        }
        if (mOnItemListener != null) mOnItemListener.onItemSelected(this, child, mSelectedPosition);
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        if (mItemHasFocus) itemLostFocus();
    }

    private void itemLostFocus() {
        mItemHasFocus = false;
        if (mOnItemListener != null && mSelectedView != null) {
            mOnItemListener.onItemPreSelected(this, mSelectedView, getChildAdapterPosition(mSelectedView));
        }
    }

    /** Scrolls the child fully into view, keeping the start/end offsets, or to the middle. */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        LayoutManager lm = getLayoutManager();
        if (lm == null) return false;
        boolean horizontal = lm.canScrollHorizontally();
        int start = horizontal ? child.getLeft() : child.getTop();
        int end = horizontal ? child.getRight() : child.getBottom();
        int from = horizontal ? getPaddingLeft() : getPaddingTop();
        int to = horizontal ? getWidth() - getPaddingRight() : getHeight() - getPaddingBottom();
        int delta;
        if (mSelectedItemCentered) {
            delta = (start + end - from - to) / 2;
        } else if (start < from + mOffsetStart || end - start > to - from - mOffsetStart - mOffsetEnd) {
            delta = start - from - mOffsetStart;
        } else {
            delta = Math.max(0, end - to + mOffsetEnd);
        }
        if (delta == 0) return false;
        if (immediate) {
            scrollBy(horizontal ? delta : 0, horizontal ? 0 : delta);
        } else {
            smoothScrollBy(horizontal ? delta : 0, horizontal ? 0 : delta);
        }
        return true;
    }

    /** D-pad: moves focus to the next item; at the list's edge asks the border listener. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int direction = direction(event.getKeyCode());
        View focused = findFocus();
        if (event.getAction() == KeyEvent.ACTION_DOWN && direction != 0 && focused != null && focused != this) {
            View next = focusSearch(focused, direction);
            if (next != null && next != focused && isInside(next)) {
                next.requestFocus(direction);
                return true;
            }
            if (mOnInBorderKeyEventListener != null && mOnInBorderKeyEventListener.onInBorderKeyEvent(direction, focused)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private static int direction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: return FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_UP: return FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN: return FOCUS_DOWN;
            default: return 0;
        }
    }

    private boolean isInside(View view) {
        for (ViewParent p = view == null ? null : view.getParent(); p != null; p = p.getParent()) {
            if (p == this) return true;
        }
        return false;
    }

    private View rememberedItem() {
        ViewHolder holder = mMemoryFocus && !hasFocus() && mSelectedPosition != NO_POSITION
                ? findViewHolderForAdapterPosition(mSelectedPosition) : null;
        return holder == null || !holder.itemView.isFocusable() ? null : holder.itemView;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        View remembered = rememberedItem();
        if (remembered != null) {
            views.add(remembered);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (mMemoryFocus && getFocusedChild() != null) return true; // asked again while an item has it: the focus stays there
        View remembered = rememberedItem();
        if (remembered != null) return remembered.requestFocus(direction, previouslyFocusedRect);
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusWatcher);
        super.onDetachedFromWindow();
    }
}
