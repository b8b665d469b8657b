/*
 * Checks how MarqueeScrollTextView scrolls at speed 4 by advancing the main looper's clock by
 * hand. The text enters at the right edge and moves left 4 px on each 16 ms frame. Once it has
 * fully left, the completion listener fires once and the scroll stays where it ended. Setting new
 * text starts a fresh run from the right edge.
 */
package com.rennolix.wanchuan.iptv3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MarqueeScrollTextViewTest {

    @Test
    public void scrollsOnceAcrossThenCallsBackAndStops() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MarqueeScrollTextView text = new MarqueeScrollTextView(activity);
        activity.setContentView(text, new FrameLayout.LayoutParams(400, 60));
        // A one-element array, so the listener lambda can count completions.
        int[] completed = {0};
        text.setTextSpeed(4);
        text.setText("Welcome to the hotel");
        text.setOnCompleteListener(() -> completed[0]++);
        idle(16);

        int width = text.getWidth();
        int textWidth = (int) text.getPaint().measureText("Welcome to the hotel");
        assertEquals(400, width);
        // It enters at the right edge and moves 4 px per 16 ms frame.
        assertEquals(-width + 4, text.getScrollX());
        // Out on the left after (width + textWidth) / 4 frames of 16 ms from the start.
        long runMs = (width + textWidth) / 4 * 16L;
        // This stops five frames (80 ms) short of the run's end. Integer division in runMs can
        // drop up to three more pixels, so scrollX must be within 24 px (six frames) below
        // textWidth.
        idle(runMs - 80);
        assertEquals("still on its way out", 0, completed[0]);
        assertTrue(text.getScrollX() > textWidth - 4 * 6 && text.getScrollX() < textWidth);
        // Another 100 ms carries the run past its last frame, so the listener fires.
        idle(100);
        assertEquals(1, completed[0]);
        assertTrue(text.getScrollX() >= textWidth);
        int end = text.getScrollX();
        // A further second shows that nothing moves and the callback does not repeat.
        idle(1000);
        assertEquals("one run only", 1, completed[0]);
        assertEquals(end, text.getScrollX());

        // A new text starts a new run from the right edge.
        text.setText("Breakfast 7-10");
        idle(16);
        assertEquals(-width + 4, text.getScrollX());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
