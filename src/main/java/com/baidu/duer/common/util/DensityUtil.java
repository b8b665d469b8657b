package com.baidu.duer.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp and px conversions, rounded to the nearest pixel.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    /**
     * With the display's density, for example 30 dp at density 2 gives 60 px.
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
