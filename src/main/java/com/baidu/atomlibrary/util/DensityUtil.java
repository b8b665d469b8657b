package com.baidu.atomlibrary.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts between the page's units and device pixels at the page's density.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dip, float density) {
        return Math.round(dip * density);
    }

    public static int px2dip(Context context, int px, float density) {
        return Math.round(px / density);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
