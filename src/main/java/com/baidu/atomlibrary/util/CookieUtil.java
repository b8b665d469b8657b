package com.baidu.atomlibrary.util;

import android.webkit.CookieManager;

public class CookieUtil {

    /** The cookies the web views hold for the url. */
    public static String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
