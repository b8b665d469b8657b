/*
 * Makes an activity's window partly transparent and dims whatever lies behind it.
 */
package com.rennolix.wanchuan.iptv3.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public final class ActivityUtil {

    /**
     * 设置界面的透明度。
     *
     * @param activity 需要设置的activity。
     * @param alpha    透明度数值。
     */
    public static void setTransparency(Activity activity, float alpha)
    {
        final Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final WindowManager.LayoutParams params = window.getAttributes();
        // alpha is the window opacity, from 0 (fully transparent) to 1 (opaque).
        params.alpha = alpha;
        window.setAttributes(params);

    }
}
