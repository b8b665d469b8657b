package com.rennolix.wanchuan.iptv3.util;

import android.app.Instrumentation;

public class CommonUtils {
    /**
     * Pause action.
     */
    public final static String PAUSE_ACTION = "PAUSE_ACTION";

    /**
     * Start action.
     */
    public final static String START_ACTION = "START_ACTION";

    /**
     * Leaves touch mode on a background thread; the key code is not used.
     *
     * @param keyCode key code event.
     */
    public static void simulateKeystroke(final int keyCode) {
        new Thread(() -> {
            try {
                new Instrumentation().setInTouchMode(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
