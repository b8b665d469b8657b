package com.baidu.atomlibrary.devtool;

/**
 * The engine's debug switch. While it is on, the engine logs its debug lines, loads the framework
 * asset (or /sdcard/framework.js when present) and gives a debug proxy a fresh engine per page.
 */
public class AtomDebugger {
    private static volatile boolean sEnable = false;

    public static boolean isEnable() {
        return sEnable;
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }
}
