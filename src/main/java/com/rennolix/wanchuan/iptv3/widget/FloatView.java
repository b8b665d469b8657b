package com.rennolix.wanchuan.iptv3.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Shows a view in a window of its own above the app, at x, y from the top left of the screen.
 * The window takes neither focus nor touches, so what is below it still gets the keys.
 */
public class FloatView {

    private final WindowManager mWindowManager;
    private final View mView;
    private boolean mAdded;

    /**
     * @param watchType the window type (WindowManager.LayoutParams.TYPE_*) of the floating window.
     */
    public FloatView(Context context, int x, int y, View view, int watchType) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = view;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, watchType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        mWindowManager.addView(view, params);
        mAdded = true;
    }

    public void removeFromWindow() {
        if (mAdded) {
            mAdded = false;
            mWindowManager.removeView(mView);
        }
    }
}
