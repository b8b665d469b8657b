/*
 * Stand-in for EasyFloat (com.zj.easyfloat), which no registry serves: shows one floating view over
 * an activity. The view is inflated from the configured layout and laid over the activity's
 * content at the configured FrameLayout params (gravity and margins); it can be dragged and then
 * moves to the nearer side edge. Only what the app calls is here.
 */
package com.zj.easyfloat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EasyFloat {

    public static final EasyFloat INSTANCE = new EasyFloat();

    private final WeakHashMap<Activity, View> mFloats = new WeakHashMap<>();
    private int mLayoutId;
    private FrameLayout.LayoutParams mLayoutParams;
    private boolean mDragEnable;
    private boolean mAutoMoveToEdge;
    private Function1<View, Unit> mUpdateUi;

    private EasyFloat() {
    }

    public EasyFloat layout(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public EasyFloat layoutParams(FrameLayout.LayoutParams layoutParams) {
        mLayoutParams = layoutParams;
        return this;
    }

    public EasyFloat dragEnable(boolean dragEnable) {
        mDragEnable = dragEnable;
        return this;
    }

    public EasyFloat setAutoMoveToEdge(boolean autoMoveToEdge) {
        mAutoMoveToEdge = autoMoveToEdge;
        return this;
    }

    /** updateUi is called with the floating view each time it is shown. */
    public EasyFloat updateUi(Function1<View, Unit> updateUi) {
        mUpdateUi = updateUi;
        return this;
    }

    /** Shows the floating view over activity, in place of one it already shows. */
    public void show(Activity activity) {
        dismiss(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View view = LayoutInflater.from(activity).inflate(mLayoutId, content, false);
        if (mDragEnable) {
            view.setOnTouchListener(new DragListener(mAutoMoveToEdge));
        }
        content.addView(view, new FrameLayout.LayoutParams(mLayoutParams));
        mFloats.put(activity, view);
        if (mUpdateUi != null) {
            mUpdateUi.invoke(view);
        }
    }

    public void dismiss(Activity activity) {
        View view = mFloats.remove(activity);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static final class DragListener implements View.OnTouchListener {
        private final boolean mMoveToEdge;
        private float mLastX;
        private float mLastY;

        DragListener(boolean moveToEdge) {
            mMoveToEdge = moveToEdge;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getRawX();
                    mLastY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - mLastX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - mLastY);
                    mLastX = event.getRawX();
                    mLastY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (mMoveToEdge) {
                        View parent = (View) v.getParent();
                        // The translation that puts the view against the nearer left or right edge.
                        float left = v.getLeft() + v.getTranslationX();
                        boolean toLeft = left + v.getWidth() / 2f < parent.getWidth() / 2f;
                        float target = toLeft ? -v.getLeft() : parent.getWidth() - v.getWidth() - v.getLeft();
                        v.animate().translationX(target).start();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
