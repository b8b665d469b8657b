/*
 * Tests for LivePackageActivity, built on LiveScreens: startServer changes the server's settings,
 * start builds the screen and settles it, and playing names the channel whose stream was played
 * last. The first test picks the package one step right and checks which player gets started. On a
 * plain box that is LivePlayerWithEpgActivity, given the package id. With the board and ID set
 * below it is LivePlayerActivity_back, which then plays a channel itself. The second test checks
 * that the package grid is filled only by work run on the UI thread.
 */
package com.rennolix.wanchuan.iptv3.activity.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class LivePackageActivityTest extends LiveScreens {

    @Test
    public void opensThePlayerForTheSettingsAndBoxWithTheChosenPackage() throws Exception {
        // LiveScreens.startServer parses the text after "=" as JSON, so this sets the boolean epg
        // in the server's start settings before the app loads them.
        startServer("epg=true");
        // The title the screen shows is whatever the caller passes under this extra.
        Intent fromMenu = new Intent().putExtra("activity_title_name_live", "电视直播");
        LivePackageActivity packages = start(LivePackageActivity.class, fromMenu);
        assertEquals("电视直播", ((TextView) packages.findViewById(R.id.activity_title_name)).getText().toString());
        TestSupport.sendKey(packages, KeyEvent.KEYCODE_DPAD_RIGHT); // the satellite package
        TestSupport.sendKey(packages, KeyEvent.KEYCODE_ENTER);
        // getNextStartedActivity removes the intent it returns, so the later call at the second
        // start sees only that start.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LivePlayerWithEpgActivity.class.getName(), next.getComponent().getClassName());
        // The player gets the id of the focused package; -1 would mean the extra was not passed at
        // all.
        assertEquals(2, next.getIntExtra("live_page_package_id", -1));

        // With these ShadowBuild values the same keys start LivePlayerActivity_back instead of the
        // EPG player.
        ShadowBuild.setBoard("HiSTBAndroidV5"); // a Huawei box, which plays the package's channels in its own player
        ShadowBuild.setId("KOT49H");
        packages = start(LivePackageActivity.class, fromMenu);
        TestSupport.sendKey(packages, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestSupport.sendKey(packages, KeyEvent.KEYCODE_ENTER);
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LivePlayerActivity_back.class.getName(), next.getComponent().getClassName());
        // Starting the produced intent checks that its extras alone are enough for that player to
        // reach and play a channel.
        start(LivePlayerActivity_back.class, next);
        assertEquals("湖南卫视", playing());
    }

    @Test
    public void packagesReachTheGridOnTheUiThreadOnly() throws Exception {
        startServer();
        LivePackageActivity packages;
        // The test holds the monitor of the server's live data through setup, so any reply that
        // synchronizes on that object waits until the activity exists.
        synchronized (server.data("live")) { // the stand-in answers from its live data once the screen is up
            packages = Robolectric.buildActivity(LivePackageActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LivePackageActivity.class)).setup().get();
        }
        RecyclerView grid = packages.findViewById(R.id.live_package_tv_rv);
        // The sleep keeps the test thread busy, and it is also the UI thread, so nothing posted to
        // the main looper runs during it.
        Thread.sleep(2000); // the reply comes meanwhile, while the UI thread lays out nothing
        // A count above 0 here would mean the adapter was filled from the network thread without
        // going through the UI thread.
        assertEquals(0, grid.getAdapter().getItemCount());
        // settleUntil runs the looper until the condition holds or 10000 ms pass; 3 is the number
        // of packages the server's live data gives.
        TestSupport.settleUntil(() -> grid.getAdapter().getItemCount() > 0, 10000);
        assertEquals(3, grid.getAdapter().getItemCount());
    }
}
