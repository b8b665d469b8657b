package com.rennolix.wanchuan.iptv3;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's SystemClock.sleep moves the main looper's clock on from whichever thread sleeps: the
 * voice assistant's HTTP retry (2 s after each refused bind query, on a pool thread) made the screens'
 * timers fire seconds early, so a popup that a 10 s timer closes went after the next key. As on a
 * device, a thread other than the main one now just waits.
 */
@Implements(SystemClock.class)
public class ShadowSystemClockSleep extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        if (Looper.getMainLooper().isCurrentThread()) {
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
