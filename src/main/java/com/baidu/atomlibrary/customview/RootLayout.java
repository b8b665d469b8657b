package com.baidu.atomlibrary.customview;

import android.content.Context;
import android.view.MotionEvent;

/**
 * A page's root layout. It shows every touch on the page to its listener first (for the page's touch
 * events), then dispatches it as usual.
 */
public class RootLayout extends AtomLayout {

    public interface OnForceTouchListener {
        void onTouch(MotionEvent ev);
    }

    private OnForceTouchListener mOnForceTouchListener;

    public RootLayout(Context context) {
        super(context);
    }

    public void setOnForceTouchListener(OnForceTouchListener listener) {
        mOnForceTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnForceTouchListener != null) {
            mOnForceTouchListener.onTouch(ev);
        }
        super.dispatchTouchEvent(ev);
        return true;
    }
}
