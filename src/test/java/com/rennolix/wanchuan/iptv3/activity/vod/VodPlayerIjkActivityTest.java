/*
 * Drives the VOD player built on IjkVideoView through one session against the HotelServer. setUp
 * switches the server's settings to playerFlag 1 and reloads them, so the detail screen's play
 * button leads to VodPlayerIjkActivity. It also makes every shadowed MediaPlayer report a playable
 * source. The single test then runs pause, next episode, the episode popup and the control
 * broadcast in that order, reading the title in the loading text after each step. It ends by
 * leaving with BACK, after which the server's VOD area must hold a viewing record. Each expected
 * title follows from the step before, so the steps cannot be reordered.
 */
package com.rennolix.wanchuan.iptv3.activity.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import hotelserver.HotelServer;
import hotelserver.VodArea;

/** T17: the IjkVideoView player (settings.playerFlag 1): media keys, episode popup, broadcast, record on exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class VodPlayerIjkActivityTest {
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = VodSteps.startApp();
        // VodSteps.startApp has already loaded the old settings, so the flag is written into the
        // server data and getSettingsFromServer reads them again before any detail screen builds
        // its Intent.
        server.data("start").getAsJsonObject("settings").addProperty("playerFlag", 1);
        BaseApplication.getInstance().getSettingsFromServer();
        TestSupport.settle(500);
        // Every data source reports a 60000 ms duration and a 100 ms preparation delay, so
        // playback can start without real media.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 100));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void keysPopupBroadcastAndTheRecordWhenItLeaves() throws Exception {
        // Title 201 with episode index 1, which pickEpisode checks is the grid's number 2, so the
        // player opens on the second episode and the title ends in 2.
        Intent intent = VodSteps.playerIntent(201, 1);
        // The Intent naming the Ijk player shows that playerFlag 1 reached the detail screen.
        assertEquals(VodPlayerIjkActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VodPlayerIjkActivity> screen = Robolectric.buildActivity(VodPlayerIjkActivity.class, intent).setup();
        VodPlayerIjkActivity a = screen.get();
        IjkVideoView video = a.findViewById(R.id.vod_my_vod_ijk_view);
        TextView loading = a.findViewById(R.id.loading_text_view);
        TestSupport.settle(1000);
        assertTrue(video.isPlaying());
        assertEquals("港湾灯火2", loading.getText().toString());

        // Play/pause while playing pauses and shows the pause ad view; NEXT then moves from
        // episode 2 to episode 3, and playback runs again.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        TestSupport.settle(300);
        assertFalse(video.isPlaying());
        assertEquals("pause ad", View.VISIBLE, a.findViewById(R.id.vod_ad_view).getVisibility());
        TestSupport.sendKey(a, KeyEvent.KEYCODE_MEDIA_NEXT);
        TestSupport.settle(300);
        assertEquals("港湾灯火3", loading.getText().toString());
        assertTrue(video.isPlaying());

        // The menu button opens a PopupWindow, whose list is found through the application's
        // latest popup; child 0 is the first episode, so the title goes back to ending in 1.
        a.findViewById(R.id.rec_menu_btn).performClick();
        TvRecyclerView episodes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_vod_rec_list);
        TestSupport.settle(100);
        episodes.getChildAt(0).performClick();
        TestSupport.settle(800);
        assertEquals("港湾灯火1", loading.getText().toString());

        // Control type 3 with value -1 on this action lands on the last episode, which is the
        // third here.
        a.sendBroadcast(new Intent("com.rennolix.wanchuan.iptv3.VOD_PRG_CONTROL").putExtra("vod_control_type", 3).putExtra("vod_control_value", -1L));
        TestSupport.settle(500);
        assertEquals("the last episode", "港湾灯火3", loading.getText().toString());

        // BACK closes the popup, then the control bar, then the player.
        for (int i = 0; i < 3; i++) TestSupport.sendKey(a, KeyEvent.KEYCODE_BACK);
        // One BACK each for the popup, the control bar and the player; finishing is true straight
        // after the third key.
        assertTrue(a.isFinishing());
        // The record is read only after pause and a settle, so the report sent on leaving has time
        // to reach the server.
        screen.pause();
        TestSupport.settle(500);
        JsonObject record = server.area(VodArea.class).records().get(0);
        // The record's vodName has an underscore before the episode number, unlike the loading
        // text, so the two strings differ.
        assertEquals("港湾灯火_3", record.get("vodName").getAsString());
    }
}
