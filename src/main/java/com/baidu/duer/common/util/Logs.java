/*
 * Routes app logging through the xlog library. A static initializer loads its native libraries,
 * opens an asynchronous appender that writes under the app's files directory and installs it as
 * the backend of the xlog Log facade, so AppScope's context must exist before this class is first
 * touched. Each level method checks a global enable flag and the backend's level, then printText
 * prefixes the message with the caller's file, line and method, splits it into 4000-character
 * pieces, and println sends each piece to the matching Log call.
 */
package com.baidu.duer.common.util;

import android.text.TextUtils;

import com.baidu.duer.common.global.AppScope;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.util.Arrays;

/**
 * Description:Log封装类
 */
public final class Logs {
    // 日志到那个文件的日志长度上线
    private static final long LOG_FILE_LENGTH = 10 * 1024 * 1024;
    // log转向android的最大日志长度
    private static final int MAX_STRING_LENGTH = 4000;
    private static final String LOG_FILE = "/duerTv/duer-log-tv.log";
    private static final String LOG_PREFIX = "Duer";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    private static final String S_LOG_TAG = "Duer";
    private static final String SUFFIX_JAVA = ".java";
    private static final int MIN_STACK_OFFSET = 2;
    // 获取栈信息
    private static final boolean OPEN_STACK = true;
    private static final int MAX_LOG_TAG_LENGTH = 23;
    private static final int FORMAT_STRING_LENGTH = 200;
    private static boolean isLogEnable = true;
    private static final String LOG_PATH;
    private static final String CACHE_PATH;

    static {
        // LOG_PATH becomes the files directory plus "/duerTv/duer-log-tv.log" and is also returned
        // by getLogPath.
        LOG_PATH = AppScope.getContext().getFilesDir().getPath() + LOG_FILE;
        CACHE_PATH = AppScope.getContext().getFilesDir() + "/xlog";
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");
        Xlog.appenderOpen(Xlog.LEVEL_DEBUG,
                Xlog.AppednerModeAsync,
                CACHE_PATH, LOG_PATH, "DUERTV", 1, "");
        Xlog.setConsoleLogOpen(true);
        // Caps each log file at LOG_FILE_LENGTH, 10 MiB.
        Xlog.setMaxFileSize(LOG_FILE_LENGTH);

        Log.setLogImp(new Xlog());
    }

    public static String makeLogTag(String tag) {
        // With the 4-character prefix, tags longer than 19 characters are cut to 18, e.g. a
        // 25-character tag becomes a 22-character "Duer..." tag.
        if (tag.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + tag.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }
        return LOG_PREFIX + tag;
    }

    public static void setLogEnable(boolean enable) {
        isLogEnable = enable;
    }

    public static boolean isLoggable(String tag, int logLevel) {
        // The tag argument does not affect the result; filtering uses the global flag and the
        // backend's current level.
        return isLogEnable && Log.getLogLevel() <= logLevel;
    }

    public static void v(String tag, String text) {
        if (isLoggable(tag, Log.LEVEL_VERBOSE)) {
            printText(Log.LEVEL_VERBOSE, tag, text, null);
        }
    }

    public static void v(String tag, Throwable ex, String text) {
        if (isLoggable(tag, Log.LEVEL_VERBOSE)) {
            printText(Log.LEVEL_VERBOSE, tag, text, ex);
        }
    }

    public static void d(String tag, String text) {
        if (isLoggable(tag, Log.LEVEL_DEBUG)) {
            printText(Log.LEVEL_DEBUG, tag, text, null);
        }
    }

    public static void d(String tag, Throwable ex, String text) {
        if (isLoggable(tag, Log.LEVEL_DEBUG)) {
            printText(Log.LEVEL_DEBUG, tag, text, ex);
        }
    }

    public static void i(String tag, String text) {
        if (isLoggable(tag, Log.LEVEL_INFO)) {
            printText(Log.LEVEL_INFO, tag, text, null);
        }
    }

    public static void i(String tag, Throwable ex, String text) {
        if (isLoggable(tag, Log.LEVEL_INFO)) {
            printText(Log.LEVEL_INFO, tag, text, ex);
        }
    }

    public static void w(String tag, String text) {
        if (isLoggable(tag, Log.LEVEL_WARNING)) {
            printText(Log.LEVEL_WARNING, tag, text, null);
        }
    }

    public static void w(String tag, Throwable ex, String text) {
        if (isLoggable(tag, Log.LEVEL_WARNING)) {
            printText(Log.LEVEL_WARNING, tag, text, ex);
        }
    }

    public static void e(String tag, String text) {
        if (isLoggable(tag, Log.LEVEL_ERROR)) {
            printText(Log.LEVEL_ERROR, tag, text, null);
        }
    }

    public static void e(String tag, Throwable ex, String text) {
        if (isLoggable(tag, Log.LEVEL_ERROR)) {
            printText(Log.LEVEL_ERROR, tag, text, ex);

        }
    }

    /**
     * 以debug级别输出当前调用栈
     */
    public static void s(String tag, String msg) {
        // The exception is created to capture the current stack and is never thrown; its trace is
        // logged at debug level.
        final Exception exception = new Exception(msg);
        d(tag, android.util.Log.getStackTraceString(exception));
    }

    private static int getStackOffset(final StackTraceElement[] trace) {
        if (trace == null) {
            return -1;
        }
        // Starts at index 2 to skip the runtime's own frames at the top, then passes over every
        // frame of this class so the first frame outside Logs is taken as the caller.
        for (int i = MIN_STACK_OFFSET; i < trace.length; i++) {
            final StackTraceElement e = trace[i];
            final String name = e.getClassName();
            if (!name.equals(Logs.class.getName())) {
                return i;
            }
        }
        return -1;
    }

    private static String getHeadInfo() {
        final StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int stackOffset = getStackOffset(trace);
        if (stackOffset == -1) {
            return "[Get Info Error]";
        }
        final StackTraceElement caller = trace[stackOffset];
        String fileName = caller.getClassName();
        // For a caller class "com.x.Foo$1" this yields "Foo$1.java", then the "$" step trims it to
        // "Foo.java", giving a header like "[(Foo.java:42)#run]".
        if (fileName.contains(".")) {
            String[] filePaths = fileName.split("\\.");
            if (filePaths.length > 0) {
                fileName = filePaths[filePaths.length - 1] + SUFFIX_JAVA;
            }
        }
        if (fileName.contains("$")) {
            fileName = fileName.split("\\$")[0] + SUFFIX_JAVA;
        }
        final String methodName = caller.getMethodName();
        final int lineNumber = caller.getLineNumber();
        return "[(" + fileName + ":" + lineNumber + ")#" + methodName + "]";
    }

    private static void printText(int priority, String tag, Object text, Throwable ex) {
        // Object arrays are expanded with deepToString; null text still logs as just the header
        // and a space.
        String string = text != null ? text.getClass().isArray()
                ? Arrays.deepToString((Object[]) text) : text.toString() : "";
        String headString = getHeadInfo();
        string = headString + " " + string;
        int length = string.length();
        // For a 9000-character message, pieces [0,4000) and [4000,8000) are printed, then length
        // is 1000 and the remainder [8000,9000) goes to the final println; at exactly 8000 the
        // remainder is "" and println drops it.
        if (length >= MAX_STRING_LENGTH) {
            int start = 0;
            while (length >= MAX_STRING_LENGTH) {
                println(priority, tag, string.substring(start, start + MAX_STRING_LENGTH), ex);
                length -= MAX_STRING_LENGTH;
                start += MAX_STRING_LENGTH;
            }
            string = string.substring(start, length + start);
        }
        println(priority, tag, string, ex);
    }

    private static void println(int priority, String tag, String text, Throwable ex) {
        // An empty tag or text drops the message without any output.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(text)) {
            return;
        }
        if (tag.length() >= (MAX_LOG_TAG_LENGTH)) {
            // Tags of 23 or more characters are cut to 22.
            tag = tag.substring(0, MAX_LOG_TAG_LENGTH - 1);
        }
        if (ex != null) {
            // Because printText passes ex to each piece, a long message repeats the stack trace on
            // every piece.
            text = text + "  " + android.util.Log.getStackTraceString(ex);
        }
        switch (priority) {
            case Log.LEVEL_VERBOSE:
                Log.v(tag, text);
                break;
            case Log.LEVEL_DEBUG:
                Log.d(tag, text);
                break;
            case Log.LEVEL_INFO:
                Log.i(tag, text);
                break;
            case Log.LEVEL_WARNING:
                Log.w(tag, text);
                break;
            case Log.LEVEL_ERROR:
                Log.e(tag, text);
                break;
            default:
                break;
        }
    }

    public static String getLogPath() {
        return LOG_PATH;
    }

    public static String getLogZipPath() {
        String zip = LOG_FILE;
        // Builds a fresh name on each call, e.g. "/duerTv/duer-log-tv-<millis>.7z" under the files
        // directory; no file is created here.
        zip = zip.replace(".log", "-" + System.currentTimeMillis() + ".7z");
        return AppScope.getContext().getFilesDir().getPath() + zip;
    }

}
