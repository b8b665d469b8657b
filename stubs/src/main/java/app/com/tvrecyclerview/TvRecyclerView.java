/*
 * Stand-in for app.com.tvrecyclerview.TvRecyclerView, a TV RecyclerView library no registry serves.
 * The D-pad moves focus from item to item inside the list; the focused item is the selected one,
 * drawn at setSelectedScale's scale, and OnItemStateListener hears each item gaining or losing focus
 * and each click (OK key). setItemSelected(position) picks the item that gets focus when the list
 * next takes it. Only the members this app calls.
 */
package app.com.tvrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class TvRecyclerView extends RecyclerView {

    public interface OnItemStateListener {
        void onItemViewClick(View view, int position);

        void onItemViewFocusChanged(boolean gainFocus, View itemView, int position);
    }

    private OnItemStateListener mOnItemStateListener;
    private float mSelectedScale = 1f;
    private int mSelectedPosition;
    private View mFocusedItem;

    private final OnClickListener mItemClick = v -> {
        if (mOnItemStateListener != null) mOnItemStateListener.onItemViewClick(v, getChildAdapterPosition(v));
    };

    private final ViewTreeObserver.OnGlobalFocusChangeListener mFocusWatcher = (oldFocus, newFocus) -> {
        if (mFocusedItem != null && !isInside(newFocus)) itemLostFocus();
    };

    public TvRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public TvRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setOnItemStateListener(OnItemStateListener listener) {
        mOnItemStateListener = listener;
    }

    /** Scale of the focused item (1 = none). */
    public void setSelectedScale(float scale) {
        mSelectedScale = scale;
    }

    /** The item to focus when the list takes focus; moves focus there now if the list has it. */
    public void setItemSelected(int position) {
        mSelectedPosition = position;
        scrollToPosition(position);
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null && hasFocus()) holder.itemView.requestFocus();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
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
        if (child == mFocusedItem) return;
        if (mFocusedItem != null) itemLostFocus();
        mFocusedItem = child;
        mSelectedPosition = getChildAdapterPosition(child);
        child.animate().scaleX(mSelectedScale).scaleY(mSelectedScale).setDuration(150).start();
        if (mOnItemStateListener != null) mOnItemStateListener.onItemViewFocusChanged(true, child, mSelectedPosition);
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        if (mFocusedItem != null) itemLostFocus();
    }

    private void itemLostFocus() {
        View item = mFocusedItem;
        mFocusedItem = null;
        item.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        if (mOnItemStateListener != null) mOnItemStateListener.onItemViewFocusChanged(false, item, getChildAdapterPosition(item));
    }

    /** D-pad: moves focus to the next item of this list; keys that would leave it go on as usual. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focused = findFocus();
        int code = event.getKeyCode();
        int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? FOCUS_RIGHT
                : code == KeyEvent.KEYCODE_DPAD_UP ? FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? FOCUS_DOWN : 0;
        if (event.getAction() == KeyEvent.ACTION_DOWN && direction != 0 && focused != null && focused != this) {
            View next = focusSearch(focused, direction);
            if (next != null && next != focused && isInside(next)) {
                next.requestFocus(direction);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean isInside(View view) {
        for (ViewParent p = view == null ? null : view.getParent(); p != null; p = p.getParent()) {
            if (p == this) return true;
        }
        return false;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        ViewHolder holder = findViewHolderForAdapterPosition(mSelectedPosition);
        if (holder != null && holder.itemView.requestFocus(direction, previouslyFocusedRect)) return true;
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
