/*
 * Checks where the launcher screen goes next: it waits for the hotel server's settings, keeps the
 * layout, and opens the welcome screen or the boot video those settings ask for. leavesFor edits
 * the server's start settings before each launch, so each call sees the values it set. A key press
 * skips the wait, and with the server down the screen finishes after its tries. The last test
 * sends the boot broadcast and expects the launcher to be started.
 */
package com.rennolix.wanchuan.iptv3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.activity.welcome.BootVideoActivity;
import com.rennolix.wanchuan.iptv3.activity.welcome.WelcomeStyleOtherActivity;
import com.rennolix.wanchuan.iptv3.activity.welcome.WelcomeStyleZeroActivity;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hotelserver.HotelServer;

/** T1: the launcher waits for the hotel server's settings and opens the welcome screen they ask for; the box's boot opens it. */
@RunWith(RobolectricTestRunner.class)
public class PingServerActivityTest {
    private HotelServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    private String leavesFor(int layout, boolean advVideoEM) throws Exception {
        // The returned object is changed in place, so the next launch's settings request gets
        // these values.
        JsonObject settings = server.data("start").getAsJsonObject("settings");
        settings.addProperty("layout", layout);
        settings.addProperty("advVideoEM", advVideoEM);
        PingServerActivity a = Robolectric.buildActivity(PingServerActivity.class).setup().get();
        // Runs the looper for up to 10 s and stops once the screen is finishing, which happens
        // after it has started the next screen.
        TestSupport.settleUntil(a::isFinishing, 10000);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensTheWelcomeScreenOfTheServersLayoutOrTheBootVideo() throws Exception {
        assertEquals(WelcomeStyleZeroActivity.class.getName(), leavesFor(5, false));
        assertEquals(WelcomeStyleOtherActivity.class.getName(), leavesFor(3, false));
        // After the layout-3 launch the kept layout is 3, so the server's value is stored and not
        // only used.
        assertEquals(3, new IptvSP(app).getAppLayoutStyle());
        // With advVideoEM true, layout 1 leads to the boot video instead of a welcome screen.
        assertEquals(BootVideoActivity.class.getName(), leavesFor(1, true));
    }

    @Test
    public void aKeyLeavesAtOnceWithTheKeptLayout() throws Exception {
        // No settle follows the launch, so the key acts before any server reply and the choice
        // rests on the kept layout 4.
        new IptvSP(app).setAppLayoutStyle(4);
        PingServerActivity a = Robolectric.buildActivity(PingServerActivity.class).setup().get();
        TestSupport.sendKey(a, KeyEvent.KEYCODE_1);
        assertEquals(WelcomeStyleOtherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheServerItGivesUpAfterItsTwentyTries() throws Exception {
        server.shutdown();
        PingServerActivity a = Robolectric.buildActivity(PingServerActivity.class).setup().get();
        // 3 s is far short of twenty tries at 2 s each, which is 40 s, so the screen must still be
        // waiting.
        TestSupport.settle(3000);
        assertFalse(a.isFinishing());
        TestSupport.settleUntil(a::isFinishing, 50000); // a try every 2 s
        // With no settings from the server, the screen falls back to style zero.
        assertEquals(WelcomeStyleZeroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bootCompletedOpensTheLauncher() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the receiver's work queued on the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PingServerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
