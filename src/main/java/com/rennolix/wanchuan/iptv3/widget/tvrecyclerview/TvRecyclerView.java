package com.rennolix.wanchuan.iptv3.widget.tvrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView for the remote: it tells its OnItemStateListener when an item gains or loses
 * focus and when the focused item is clicked (OK/Enter), and can be told which item takes the
 * focus when the list gets it.
 */
public class TvRecyclerView extends RecyclerView {

    private OnItemStateListener mOnItemStateListener;
    private int mSelectPosition = NO_POSITION;
    private boolean mKeepFocus;
    private boolean mInLayout;

    public TvRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public TvRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemStateListener(OnItemStateListener listener) {
        mOnItemStateListener = listener;
    }

    /**
     * Scrolls to the item at position and makes it the one that takes the focus next, when the
     * list gets the focus or, if it has it, once the item is laid out.
     */
    public void setSelectPosition(int position) {
        mSelectPosition = position;
        scrollToPosition(position);
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        child.setOnFocusChangeListener((view, hasFocus) -> {
            if (mOnItemStateListener != null && !mKeepFocus) {
                int position = getChildAdapterPosition(view);
                Runnable tell = () -> mOnItemStateListener.onItemViewFocusChanged(hasFocus, view, position);
                // An item focused while the list is laid out is told after the layout, as the
                // listener may change the items, unless its focus has changed again by then.
                if (mInLayout) {
                    post(() -> {
                        if (view.hasFocus() == hasFocus) tell.run();
                    });
                } else {
                    tell.run();
                }
            }
        });
    }

    /**
     * The adapter rebinds (notifyDataSetChanged) the item that has the focus: the list holds the
     * focus meanwhile and gives it back to the item at that position, without telling the listener.
     */
    @Override
    public void removeViewAt(int index) {
        View child = getChildAt(index);
        if (child != null && child.hasFocus()) {
            mKeepFocus = true;
            mSelectPosition = getChildLayoutPosition(child);
            setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
            requestFocus();
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        }
        super.removeViewAt(index);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return focusSelectItem() || super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mInLayout = true;
        super.onLayout(changed, l, t, r, b);
        if (hasFocus() && !focusSelectItem() && mKeepFocus) {
            Adapter<?> adapter = getAdapter();
            if (adapter == null || mSelectPosition >= adapter.getItemCount()) {
                mSelectPosition = NO_POSITION;
                mKeepFocus = false;
            }
        }
        mInLayout = false;
    }

    private boolean focusSelectItem() {
        ViewHolder holder = mSelectPosition == NO_POSITION ? null : findViewHolderForAdapterPosition(mSelectPosition);
        if (holder == null || !holder.itemView.requestFocus()) {
            return false;
        }
        mSelectPosition = NO_POSITION;
        mKeepFocus = false;
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyEvent(event);
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_UP && mOnItemStateListener != null
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            View item = getFocusedChild();
            if (item != null) {
                mOnItemStateListener.onItemViewClick(item, getChildAdapterPosition(item));
                return true;
            }
        }
        return handled;
    }

    public interface OnItemStateListener {
        void onItemViewClick(View view, int position);

        void onItemViewFocusChanged(boolean gainFocus, View itemView, int position);
    }
}
