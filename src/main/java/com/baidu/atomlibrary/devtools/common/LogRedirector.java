/*
 * Passes each call straight to android.util.Log with the same tag, message and throwable.
 * isLoggable lets callers skip building messages that the tag's level would drop.
 */
package com.baidu.atomlibrary.devtools.common;

import android.util.Log;

/**
 * The inspector's log lines, on android.util.Log.
 */
public class LogRedirector {

    public static boolean isLoggable(String tag, int priority) {
        return Log.isLoggable(tag, priority);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void w(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }
}
