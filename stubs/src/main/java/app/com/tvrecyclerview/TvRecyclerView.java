/*
 * Stand-in for app.com.tvrecyclerview.TvRecyclerView, a TV RecyclerView library no registry serves.
 * As a ListView does, the list itself holds the focus and keeps a selected item: the D-pad moves the
 * selection to the nearest item that way (scrolling it into view); at the list's edge the key goes
 * on and focus leaves from the selected item; OK clicks it. The list draws the selected item on top
 * at setSelectedScale's scale, so an app may hide the item itself while it is selected (the VOD and
 * music screens do). OnItemStateListener hears the selected item gaining focus (the list has focus
 * and it is selected) and losing it, and each click. setItemSelected(position) picks the selected
 * item. Only the members this app calls.
 */
package app.com.tvrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TvRecyclerView extends RecyclerView {

    public interface OnItemStateListener {
        void onItemViewClick(View view, int position);

        void onItemViewFocusChanged(boolean gainFocus, View itemView, int position);
    }

    private OnItemStateListener mOnItemStateListener;
    private float mSelectedScale = 1f;
    private int mSelectedPosition;
    /** The item last told it gained focus, until it is told it lost it. */
    private View mShownItem;

    private final OnClickListener mItemClick = v -> {
        if (mOnItemStateListener != null) mOnItemStateListener.onItemViewClick(v, getChildAdapterPosition(v));
    };

    public TvRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public TvRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setOnItemStateListener(OnItemStateListener listener) {
        mOnItemStateListener = listener;
    }

    /** Scale at which the selected item is drawn (1 = as is). */
    public void setSelectedScale(float scale) {
        mSelectedScale = scale;
    }

    public void setItemSelected(int position) {
        select(position);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        if (!child.hasOnClickListeners()) child.setOnClickListener(mItemClick);
    }

    private void select(int position) {
        hideShown();
        mSelectedPosition = position;
        scrollToPosition(position);
        showSelected();
    }

    /** Tells the selected item it has focus, once the list has focus and the item is laid out. */
    private void showSelected() {
        ViewHolder holder = isFocused() && mShownItem == null ? findViewHolderForAdapterPosition(mSelectedPosition) : null;
        if (holder == null) return;
        mShownItem = holder.itemView;
        mShownItem.setSelected(true);
        getLayoutManager().requestChildRectangleOnScreen(this, mShownItem, new Rect(0, 0, mShownItem.getWidth(), mShownItem.getHeight()), false);
        if (mOnItemStateListener != null) mOnItemStateListener.onItemViewFocusChanged(true, mShownItem, mSelectedPosition);
        invalidate();
    }

    private void hideShown() {
        View item = mShownItem;
        if (item == null) return;
        mShownItem = null;
        item.setSelected(false);
        if (mOnItemStateListener != null) mOnItemStateListener.onItemViewFocusChanged(false, item, getChildAdapterPosition(item));
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) showSelected();
        else hideShown();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mShownItem != null && getChildAdapterPosition(mShownItem) != mSelectedPosition) hideShown();
        showSelected();
    }

    /** D-pad: selects the nearest item that way; OK clicks the selected item; other keys go on. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (!isFocused() || getAdapter() == null || getAdapter().getItemCount() == 0) return super.dispatchKeyEvent(event);
        if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP && mShownItem != null && mOnItemStateListener != null) {
                mOnItemStateListener.onItemViewClick(mShownItem, mSelectedPosition);
            }
            return true;
        }
        int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? FOCUS_RIGHT
                : code == KeyEvent.KEYCODE_DPAD_UP ? FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? FOCUS_DOWN : 0;
        if (direction == 0) return super.dispatchKeyEvent(event);
        int next = next(direction);
        if (next == NO_POSITION) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) select(next);
        return true;
    }

    /** The item nearest the selected one that way (overlapping it across), else the next one along the list, or NO_POSITION. */
    private int next(int direction) {
        ViewHolder from = findViewHolderForAdapterPosition(mSelectedPosition);
        if (from == null) return NO_POSITION;
        View a = from.itemView;
        boolean across = direction == FOCUS_LEFT || direction == FOCUS_RIGHT;
        boolean forward = direction == FOCUS_RIGHT || direction == FOCUS_DOWN;
        int best = NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View b = getChildAt(i);
            boolean overlaps = across ? b.getTop() < a.getBottom() && b.getBottom() > a.getTop()
                    : b.getLeft() < a.getRight() && b.getRight() > a.getLeft();
            int distance = across ? (forward ? b.getLeft() - a.getRight() : a.getLeft() - b.getRight())
                    : (forward ? b.getTop() - a.getBottom() : a.getTop() - b.getBottom());
            if (b != a && overlaps && distance >= -1 && distance < bestDistance) {
                best = getChildAdapterPosition(b);
                bestDistance = distance;
            }
        }
        if (best != NO_POSITION) return best;
        LayoutManager lm = getLayoutManager();
        boolean vertical = lm != null && lm.canScrollVertically();
        if (vertical == across) return NO_POSITION;
        int step = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : lm instanceof LinearLayoutManager ? 1 : 0;
        int position = mSelectedPosition + (forward ? step : -step);
        return step == 0 || position < 0 || position >= getAdapter().getItemCount() ? NO_POSITION : position;
    }

    /** The selected item's bounds, as a ListView gives: the D-pad leaving the list goes on from there. */
    @Override
    public void getFocusedRect(Rect r) {
        ViewHolder holder = findViewHolderForAdapterPosition(mSelectedPosition);
        if (holder == null) {
            super.getFocusedRect(r);
        } else {
            holder.itemView.getHitRect(r);
        }
    }

    /** Draws the selected item on top, scaled about its centre (it is drawn even while the app hides it). */
    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        View item = mShownItem;
        if (item == null || item.getParent() != this) return;
        int save = canvas.save();
        canvas.translate(item.getLeft(), item.getTop());
        canvas.scale(mSelectedScale, mSelectedScale, item.getWidth() / 2f, item.getHeight() / 2f);
        item.draw(canvas);
        canvas.restoreToCount(save);
    }
}
