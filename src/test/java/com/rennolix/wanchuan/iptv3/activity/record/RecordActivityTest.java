/*
 * Tests RecordActivity, the recordings browser, against a HotelServer, and supplies static helpers
 * that RecPlayerActivityTest reuses. startWithSettings starts the server and loads the app's
 * settings. pickRecording drives the screen with keys and returns the Intent it starts. The screen
 * lists channels on the left and the focused channel's recordings on the right. Moving focus in
 * the channel list reloads the right-hand list, and ENTER on a recording starts RecPlayerActivity
 * with that channel's recording list and the picked index.
 */
package com.rennolix.wanchuan.iptv3.activity.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.RecordType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import hotelserver.HotelServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class RecordActivityTest {
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = startWithSettings();
    }

    /** The stand-in, and the app with its settings, as after the start-up screens. */
    static HotelServer startWithSettings() throws Exception {
        // Must come before the settings call, since the app fetches its settings from this server.
        HotelServer server = TestSupport.startServer();
        BaseApplication.getInstance().getSettingsFromServer();
        // Gives the settings request time to return before any activity reads the settings.
        TestSupport.settle(500);
        return server;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Reads only the children the RecyclerView has laid out, so rows outside the layout are not
     * counted. A row whose textId view is missing or is not a TextView throws.
     */
    static List<String> texts(RecyclerView rv, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** RecordActivity as its manifest entry starts it: the keys, then OK on a recording; the Intent it starts. */
    static Intent pickRecording(int... keys) throws Exception {
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // Lets the channel list and the first channel's recordings load before keys are sent.
        TestSupport.settle(1500);
        for (int key : keys) {
            TestSupport.sendKey(a, key);
        }
        TestSupport.sendKey(a, KeyEvent.KEYCODE_ENTER);
        // Returns and removes the next started Intent; this is null if ENTER started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listsTheRecordingsOfTheFocusedChannelAndOpensThePlayer() throws Exception {
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
        TestSupport.settle(1500);
        assertEquals(a.getString(R.string.main_menu_rec), ((TextView) a.findViewById(R.id.activity_title_name)).getText().toString());
        assertEquals(List.of("CCTV-1", "Southeast TV", "Xiamen TV"), texts(a.findViewById(R.id.prog_list_view), R.id.vod_type_item_text_view));
        // only what the recorder recorded, newest day first, as "MM月dd日 name"
        String d1 = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("MM月dd日"));
        String d2 = LocalDate.now().minusDays(2).format(DateTimeFormatter.ofPattern("MM月dd日"));
        assertEquals(List.of(d1 + " Morning News", d1 + " Evening News", d2 + " Evening News", d2 + " Family Drama Ep. 11"),
                texts(a.findViewById(R.id.record_list_view), R.id.record_time_item_text_view));

        // Focus moves to Southeast TV, whose two recordings replace CCTV-1's four.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.settle(500);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.record_list_view)).getChildCount());
        // Xiamen TV has no recordings: a toast, and Southeast TV's go
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.settle(500);
        assertEquals(a.getString(R.string.vod_player_null), ShadowToast.getTextOfLatestToast());
        // The list is emptied, not left showing Southeast TV's rows.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.record_list_view)).getChildCount());

        // UP returns to Southeast TV. The first RIGHT enters its recordings, the second moves to
        // the second one, hence index 1.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_UP);
        TestSupport.settle(500);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_ENTER);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("rec_program_index", -1));
        // The whole channel list travels in the extras, not just the picked item.
        List<RecordType> list = started.getParcelableArrayListExtra("rec_program_urls");
        assertEquals(List.of("Strait Today", "Wild Fujian"), List.of(list.get(0).getName(), list.get(1).getName()));
        // The URL is relative and has no host; the player prefixes the timeshift server, as
        // RecPlayerActivityTest shows.
        assertEquals("iptv2/res/record/nature.mp4", list.get(1).getUrl());
    }
}
