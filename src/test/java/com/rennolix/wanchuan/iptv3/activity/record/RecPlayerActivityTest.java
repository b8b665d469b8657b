/*
 * Drives RecPlayerActivity under Robolectric against a HotelServer that has already served the app
 * its settings. Each test reaches the player the way a user would:
 * RecordActivityTest.pickRecording presses keys in the recordings screen and returns the Intent
 * that screen starts. setUp installs a ShadowMediaPlayer info provider that gives every source a
 * fixed length and appends it to the shared played list. Tests then check which URLs the player
 * opened and in what order. The first test covers the timeshift URL, the ads and the media keys;
 * the second covers a recording that ends early, the list popup, MENU and BACK.
 */
package com.rennolix.wanchuan.iptv3.activity.record;

import static com.rennolix.wanchuan.iptv3.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import hotelserver.HotelServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class RecPlayerActivityTest {
    /**
     * Started in setUp and shut down in tearDown for each test; tests edit its data before opening
     * the player.
     */
    private HotelServer server;
    /** what the players opened, in order */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = RecordActivityTest.startWithSettings();
        // recordings are 15 s long here
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            played.add(source);
            // The duration is 15000 ms and the preparation delay is 100 ms, which is why the total
            // time view later reads 00:00:15.
            return new ShadowMediaPlayer.MediaInfo(15000, 100);
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** CCTV-1's first recording, picked in RecordActivity, playing. */
    private RecPlayerActivity play() throws Exception {
        // One RIGHT moves focus from the channel list onto the first recording. In
        // RecordActivityTest, two RIGHTs land on index 1.
        Intent intent = RecordActivityTest.pickRecording(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Drops anything recorded before the player exists, so indexes in played count only the
        // player's own sources.
        played.clear();
        ActivityController<RecPlayerActivity> c = Robolectric.buildActivity(RecPlayerActivity.class, intent).setup();
        // Gives the player time to prepare after the 100 ms delay, start, and draw its menu.
        TestSupport.settle(1000);
        return c.get();
    }

    @Test
    public void playsFromTheTimeshiftServerWithAdsAndMediaKeys() throws Exception {
        JsonArray pause = new JsonArray();
        pause.add(new JsonPrimitive("../res/adv/image/lobby.png"));
        JsonArray watermark = new JsonArray();
        watermark.add(new JsonPrimitive("../res/logo/logo.png"));
        // The advImages entries are set before play() so the player sees them when it opens. The
        // pause ad view and the watermark view are expected to show these images.
        server.data("start").getAsJsonObject("advImages").add("0", pause);
        server.data("start").getAsJsonObject("advImages").add("4", watermark);
        RecPlayerActivity a = play();

        String url = "http://127.0.0.1:" + server.address().split(":")[1] + "/iptv2/res/record/news.mp4";
        // Exactly one source is expected, so the player must not prepare the recording twice.
        assertEquals(List.of(DataSource.toDataSource(url)), played);
        // Fetches the same URL over HTTP to prove an mp4 is really served there, not only that the
        // player was pointed at it.
        try (Response media = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals("video/mp4", media.header("Content-Type"));
            assertTrue(media.body().bytes().length > 1000);
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.vod_menu_layout).getVisibility());
        assertEquals("00:00:15", text(a, R.id.total_time_view));
        assertEquals(View.VISIBLE, a.findViewById(R.id.vod_water_mark_image_view).getVisibility());

        // The first PLAY_PAUSE pauses and shows the pause ad; the second resumes and hides it
        // again.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.vod_ad_view).getVisibility());
        TestSupport.sendKey(a, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(View.GONE, a.findViewById(R.id.vod_ad_view).getVisibility());

        // On the first recording, PREVIOUS does not move; it only shows the vod_program_first
        // toast.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(a.getString(R.string.vod_program_first), ShadowToast.getTextOfLatestToast());
        TestSupport.sendKey(a, KeyEvent.KEYCODE_MEDIA_NEXT);
        TestSupport.settle(300);
        // The second recording is also served from news.mp4, so what tells it apart is its place
        // in played and the "Evening News" title.
        assertEquals(DataSource.toDataSource(url), played.get(1));
        assertTrue(text(a, R.id.current_time_view).startsWith("Evening News"));

        // fast forward clamps at the end; a recording that played past 10 s has ended: the next one plays
        TestSupport.sendKey(a, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        TestSupport.settle(300);
        // Three sources in all: the first, the one NEXT opened, and the next one opened once fast
        // forward reached the end. The third is CCTV-1's second "Evening News".
        assertEquals(3, played.size());
        assertEquals("Evening News", text(a, R.id.loading_text_view));
    }

    @Test
    public void aShortEndIsAFailedLoadAndTheListPopupSwitchesRecordings() throws Exception {
        // Replaces setUp's provider so every recording lasts 5 s. It ends before passing 10 s, and
        // the player counts such an end as a failed load.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(5000, 100);
        });
        RecPlayerActivity a = play();
        // 5500 ms covers the 100 ms preparation, the 5000 ms of play, and some margin.
        TestSupport.settle(5500);
        assertEquals(a.getString(R.string.vod_loading_failed), text(a, R.id.loading_text_view));
        // A failed load does not move on, so nothing else was opened.
        assertEquals(1, played.size());

        a.findViewById(R.id.rec_menu_btn).performClick();
        // The popup is not part of the activity's views, so it is fetched from the shadow
        // application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.tv_vod_rec_list);
        TestSupport.settle(100);
        // Four rows, matching the four recordings CCTV-1 has in RecordActivityTest.
        assertEquals(4, list.getChildCount());
        // Row 3 is the fourth recording, "Family Drama Ep. 11", which is served from drama.mp4.
        list.getChildAt(3).performClick();
        TestSupport.settle(600);
        String url = "http://127.0.0.1:" + server.address().split(":")[1] + "/iptv2/res/record/drama.mp4";
        assertEquals(DataSource.toDataSource(url), played.get(1));
        assertEquals("Family Drama Ep. 11", text(a, R.id.loading_text_view));

        // MENU toggles the menu; BACK closes the menu first, then the player
        popup.dismiss();
        // The menu is visible at this point, so the first MENU hides it and the second shows it
        // again.
        View menu = a.findViewById(R.id.vod_menu_layout);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_MENU);
        assertEquals(View.GONE, menu.getVisibility());
        TestSupport.sendKey(a, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, menu.getVisibility());
        TestSupport.sendKey(a, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, menu.getVisibility());
        // With the menu showing, BACK only hides it; the player finishes on the next BACK.
        assertFalse(a.isFinishing());
        TestSupport.sendKey(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }
}
