/*
 * Tests VodPlayerActivity, the MyMediaPlayer-based player, on series 201 from its first episode,
 * opened with VodSteps.playerIntent. setUp gives every source a one-minute length and keeps the
 * activity and its video view in fields, so tests read play state and position directly. One test
 * drives the player by keys: media keys, the control bar, its episode popup and BACK, then the
 * viewing record the server receives on exit. The other drives it with the VOD_PRG_CONTROL
 * broadcast, where a type picks the action and a value its amount.
 */
package com.rennolix.wanchuan.iptv3.activity.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.widget.live.MyMediaPlayer;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import hotelserver.HotelServer;
import hotelserver.VodArea;

/** T17: the MyMediaPlayer player, opened from a series' detail: media keys, episode popup, pause ad, watermark, record, broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class VodPlayerActivityTest {
    private HotelServer server;
    private VodPlayerActivity a;
    private MyMediaPlayer video;

    @Before
    public void setUp() throws Exception {
        server = VodSteps.startApp();
        // Every episode lasts a minute.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        // Title 201, starting at episode index 0.
        Intent intent = VodSteps.playerIntent(201, 0);
        a = Robolectric.buildActivity(VodPlayerActivity.class, intent).setup().get();
        // Kept so tests can read isPlaying and getCurrentPosition directly.
        video = a.findViewById(R.id.vod_my_mediaplayer_view);
        TestSupport.settle(1000);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String loading() {
        // This text holds the current episode's name, e.g. "港湾灯火1" for the first.
        return ((TextView) a.findViewById(R.id.loading_text_view)).getText().toString();
    }

    private void key(int code) throws Exception {
        TestSupport.sendKey(a, code);
        // 100 ms after each key lets its handlers run before the next assertion.
        TestSupport.settle(100);
    }

    @Test
    public void mediaKeysPauseAdWatermarkEpisodePopupAndTheRecordOnExit() throws Exception {
        assertTrue(video.isPlaying());
        assertEquals("港湾灯火1", loading());
        assertEquals(View.VISIBLE, a.findViewById(R.id.vod_water_mark_image_view).getVisibility());

        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(video.isPlaying());
        assertEquals("pause ad", View.VISIBLE, a.findViewById(R.id.vod_ad_view).getVisibility());
        // Fast forward also resumes play and hides the pause ad, and the position jumps to at
        // least 20 s.
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.vod_ad_view).getVisibility());
        assertTrue(video.getCurrentPosition() >= 20000);
        key(KeyEvent.KEYCODE_MEDIA_REWIND);
        assertTrue(video.getCurrentPosition() < 20000);

        // NEXT loads the second episode.
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("港湾灯火2", loading());
        // The first PREVIOUS returns to episode 1; the second has nowhere to go and only shows
        // vod_program_first.
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("港湾灯火1", loading());
        assertEquals(a.getString(R.string.vod_program_first), ShadowToast.getTextOfLatestToast());

        // The control bar: right to the episodes button, OK opens the popup; an episode there plays it.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 3; i++) key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.rec_menu_btn, a.getWindow().getDecorView().findFocus().getId());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TvRecyclerView episodes = popup.getContentView().findViewById(R.id.tv_vod_rec_list);
        assertEquals(List.of("harbour_lights_01.mp4", "harbour_lights_02.mp4", "harbour_lights_03.mp4"),
                VodSteps.texts(episodes, R.id.rec_prg_item_text_view));
        // Row 2 is the third episode.
        episodes.getChildAt(2).performClick();
        TestSupport.settle(1000);
        assertEquals("港湾灯火3", loading());
        assertTrue(video.isPlaying());

        // BACK closes the popup, then hides the control bar; the next BACK reports what was watched and leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The clock was run 2 s ahead just before, so the third episode's watch time can meet the
        // 2000 ms check on the record.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(popup.isShowing());
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, a.findViewById(R.id.vod_menu_layout).getVisibility());
        assertFalse(a.isFinishing());
        // The third BACK finishes the activity and sends the viewing record.
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
        TestSupport.settle(500);
        JsonObject record = server.area(VodArea.class).records().get(0);
        // The record names the episode as "港湾灯火_3", with an underscore, unlike the loading text.
        assertEquals("港湾灯火_3", record.get("vodName").getAsString());
        assertEquals(1, record.get("clientId").getAsInt());
        // At least the 2 s the clock advanced while episode 3 played.
        assertTrue(record.get("duration").getAsLong() >= 2000);
    }

    @Test
    public void theVodPrgControlBroadcastDrivesThePlayer() throws Exception {
        // Each broadcast copies this base Intent, so extras from one send do not carry into the
        // next.
        Intent control = new Intent("com.rennolix.wanchuan.iptv3.VOD_PRG_CONTROL");
        // Type 3 with value 3 jumps to episode 3.
        a.sendBroadcast(new Intent(control).putExtra("vod_control_type", 3).putExtra("vod_control_value", 3L));
        TestSupport.settle(500);
        assertEquals("episode 3", "港湾灯火3", loading());
        a.sendBroadcast(new Intent(control).putExtra("vod_control_type", 7).putExtra("vod_control_value", 30L));
        TestSupport.settle(100);
        // Type 7 seeks to 30 s; the one-second window allows for the 100 ms of play after the
        // seek.
        assertTrue("to 30 s", video.getCurrentPosition() >= 30000 && video.getCurrentPosition() < 31000);
        a.sendBroadcast(new Intent(control).putExtra("vod_control_type", 6).putExtra("vod_control_value", -10L));
        TestSupport.settle(100);
        // Type 6 with -10 moves back from about 30 s, to under 21 s.
        assertTrue("back 10 s", video.getCurrentPosition() < 21000);
        a.sendBroadcast(new Intent(control).putExtra("vod_control_type", 4));
        TestSupport.settle(100);
        // Type 4 pauses.
        assertFalse(video.isPlaying());
        a.sendBroadcast(new Intent(control).putExtra("vod_control_type", 2));
        TestSupport.settle(100);
        // On the last of three episodes, type 2 does not move and only shows vod_program_last.
        assertEquals(a.getString(R.string.vod_program_last), ShadowToast.getTextOfLatestToast());
        a.sendBroadcast(new Intent(control).putExtra("vod_control_type", 1));
        TestSupport.settle(500);
        // Type 1 steps back to episode 2.
        assertEquals("港湾灯火2", loading());
    }
}
