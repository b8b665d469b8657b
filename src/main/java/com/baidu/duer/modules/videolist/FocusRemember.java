package com.baidu.duer.modules.videolist;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, per key, where the focus last was on the video list (for example "1=4", line 1
 * column 4; "" when it is on the page switch).
 */
public final class FocusRemember {
    private static final Map<String, String> FOCUS = new HashMap<>();

    private FocusRemember() {
    }

    public static synchronized void rememberFocus(String key, String value) {
        FOCUS.put(key, value);
    }
}
