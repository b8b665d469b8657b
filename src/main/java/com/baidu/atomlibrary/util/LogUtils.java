/*
 * Wraps android.util.Log under the default tag "atom" or a caller's tag. Error, info and raw
 * console lines are always written. Debug, verbose and t lines appear only after setDebug(true).
 * pt lines appear only while the public pressureTest flag is set, each stamped with the
 * milliseconds since the last initPressureTestStartTime call.
 */
package com.baidu.atomlibrary.util;

import android.util.Log;

/**
 * The engine's log: errors and info always, debug and verbose lines when debugging is on, and
 * timing lines ("t", "pt") measured from the start of the last render while pressure testing.
 */
public class LogUtils {
    private static final String TAG = "atom";
    private static boolean sDebug = false;
    public static boolean pressureTest = false;
    /**
     * This starts at class load, so pt lines logged before the first initPressureTestStartTime
     * count from then.
     */
    private static long sPressureTestStartTime = System.currentTimeMillis();

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void initPressureTestStartTime() {
        sPressureTestStartTime = System.currentTimeMillis();
    }

    public static void e(String message) {
        // String.valueOf turns a null message into "null", so Log.e is never handed null.
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void i(String tag, String message, Throwable t) {
        Log.i(tag, message, t);
    }

    public static void d(String tag, String message) {
        if (sDebug) {
            Log.d(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (sDebug) {
            Log.v(tag, message);
        }
    }

    /** A console line of the page's JS at its android.util.Log level. */
    public static void log(int level, String tag, String message) {
        Log.println(level, tag, message);
    }

    public static void t(String message) {
        t(message, false, false);
    }

    public static void t(String message, boolean withThread, boolean withTime) {
        if (sDebug) {
            // The thread name goes in brackets and the wall-clock millis follow only when asked;
            // for example t("draw", true, false) logs "draw [main]".
            Log.d(TAG, message + (withThread ? " [" + Thread.currentThread().getName() + "]" : "")
                    + (withTime ? " " + System.currentTimeMillis() : ""));
        }
    }

    public static void pt(String message) {
        if (pressureTest) {
            // For example, 350 ms after initPressureTestStartTime, pt("layout") logs "layout
            // 350ms" at info level.
            Log.i(TAG, message + " " + (System.currentTimeMillis() - sPressureTestStartTime) + "ms");
        }
    }
}
