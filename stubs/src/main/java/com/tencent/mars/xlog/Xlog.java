/*
 * Stand-in for mars xlog's appender (com.tencent.mars.xlog.Xlog), which no registry serves: lines at or
 * above the opened level go to android.util.Log while the console log is open, and as plain text to
 * <logDir>/<prefix>_<yyyyMMdd>.xlog (moved to .xlog.1 when it reaches the maximum size).
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    public static final int LEVEL_DEBUG = Log.LEVEL_DEBUG;
    public static final int AppednerModeAsync = 0;

    private static int level = Log.LEVEL_VERBOSE;
    private static boolean consoleLogOpen;
    private static long maxFileSize = Long.MAX_VALUE;
    private static File logDir;
    private static String namePrefix;

    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix,
                                                 int cacheDays, String pubKey) {
        // This stub ignores mode, cacheDir, cacheDays and pubKey and writes plain text. Real xlog
        // uses them for asynchronous writing, an mmap cache directory, how long cached files are
        // kept, and encrypting the log.
        Xlog.level = level;
        Xlog.logDir = new File(logDir);
        Xlog.namePrefix = namePrefix;
        Xlog.logDir.mkdirs();
    }

    public static synchronized void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static synchronized void setMaxFileSize(long size) {
        maxFileSize = size;
    }

    @Override
    public int getLogLevel() {
        return level;
    }

    @Override
    public void log(int level, String tag, String message) {
        if (level < Xlog.level) {
            return;
        }
        if (consoleLogOpen) {
            android.util.Log.println(android.util.Log.VERBOSE + level, tag, message);
        }
        append(level, tag, message);
    }

    private static synchronized void append(int level, String tag, String message) {
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        File file = new File(logDir, namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog");
        if (file.length() >= maxFileSize) {
            file.renameTo(new File(file.getPath() + ".1"));
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + "VDIWE".charAt(level)
                    + "/" + tag + ": " + message + "\n");
        } catch (IOException e) {
            android.util.Log.e("Xlog", "cannot write " + file, e);
        }
    }
}
