/*
 * Checks the boot video screen against the HotelServer with layout 1 in its settings. The layout
 * goes into the server data before loadSettings, so the app has it before the activity is built.
 * The first test waits for playback, checks that volume keys neither finish the screen nor start
 * another, then waits for the clip to end and the welcome screen to start. The second shows that
 * another key finishes the screen at once and starts the same welcome screen.
 */
package com.rennolix.wanchuan.iptv3.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hotelserver.HotelServer;

/** T2: the boot video plays the server's GetAdvVideoEM clip, then (or on a key) the welcome screen of the layout opens. */
@RunWith(RobolectricTestRunner.class)
public class BootVideoActivityTest {
    private HotelServer server;
    /**
     * The application whose shadow records started activities; getNextStartedActivity removes the
     * Intent it returns, so each start is read once.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Layout 1 is the value under which the boot screen must hand over to
        // WelcomeStyleOtherActivity.
        server.data("start").getAsJsonObject("settings").addProperty("layout", 1);
        TestSupport.loadSettings();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void playsTheVideoThenOpensTheWelcomeScreen() throws Exception {
        BootVideoActivity a = Robolectric.buildActivity(BootVideoActivity.class).setup().get();
        IjkVideoView video = a.findViewById(R.id.boot_my_ijkplayer_view);
        // Waits up to 5000 ms for playback; no activity may have started yet, since the clip is
        // still running.
        TestSupport.settleUntil(video::isPlaying, 5000);
        assertTrue(video.isPlaying());
        assertNull(shadowOf(app).getNextStartedActivity());
        TestSupport.sendKey(a, KeyEvent.KEYCODE_VOLUME_UP); // the volume keys don't skip it
        // Still not finishing after VOLUME_UP shows the volume keys are not taken as a skip.
        assertFalse(a.isFinishing());

        TestSupport.settleUntil(a::isFinishing, 8000); // the clip lasts 4 s
        // The wait above allows twice the clip's length; by then the welcome screen's Intent must
        // be the next recorded start.
        assertEquals(WelcomeStyleOtherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOtherKeySkipsTheVideo() throws Exception {
        BootVideoActivity a = Robolectric.buildActivity(BootVideoActivity.class).setup().get();
        TestSupport.settle(1000);
        // DPAD_CENTER after one second of playback finishes the screen with no settle between, so
        // the next start is already recorded.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(a.isFinishing());
        assertEquals(WelcomeStyleOtherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
