/*
 * Stand-in for mars xlog's static log API (com.tencent.mars.xlog.Log), which no registry serves: it hands
 * each line to the installed LogImp (Xlog), or to android.util.Log while none is installed.
 */
package com.tencent.mars.xlog;

public class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    /**
     * In this stub LogImp takes each line in one log(level, tag, message) call, unlike mars xlog,
     * whose LogImp has a separate method for each level that also takes the file, function, line
     * and thread ids.
     */
    public interface LogImp {
        void log(int level, String tag, String message);

        int getLogLevel();
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static int getLogLevel() {
        LogImp imp = logImp;
        return imp == null ? LEVEL_VERBOSE : imp.getLogLevel();
    }

    private static void log(int level, String tag, String message) {
        LogImp imp = logImp;
        if (imp == null) {
            android.util.Log.println(android.util.Log.VERBOSE + level, tag, message);
        } else {
            imp.log(level, tag, message);
        }
    }

    public static void v(String tag, String message) {
        log(LEVEL_VERBOSE, tag, message);
    }

    public static void d(String tag, String message) {
        log(LEVEL_DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        log(LEVEL_INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(LEVEL_WARNING, tag, message);
    }

    public static void e(String tag, String message) {
        log(LEVEL_ERROR, tag, message);
    }
}
