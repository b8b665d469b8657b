package com.baidu.duer.common.util;

import android.content.Context;

import com.rennolix.wanchuan.iptv3.util.IptvUtil;

public final class MacUtils {
    private MacUtils() {
    }

    /**
     * The box's MAC address in upper case, the same one the hotel app knows the room by.
     */
    public static String getUpperCaseMacAddress(Context context) {
        return IptvUtil.getMacAddress(context);
    }
}
