package com.baidu.duer.common.permission;

import android.os.Build;
import android.view.WindowManager;

/**
 * Floating-window helpers.
 */
public final class FloatWindow {
    private FloatWindow() {
    }

    /**
     * The window type an app may use for a window over other apps on this Android version.
     */
    @SuppressWarnings("deprecation")
    public static int getWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
