/*
 * Tests RecordEpgActivity, the replay screen with three lists: channels, the focused channel's EPG
 * dates, and the focused date's programmes. open() writes recordMode into the server's settings,
 * reloads them, then builds the screen. recordMode therefore decides the programme list: with 1
 * the first day shows three programmes, with 0 only the two that were recorded. ENTER on a
 * programme starts RecEpgPrgPlayerActivity with just that date's programmes and full URLs on the
 * timeshift server.
 */
package com.rennolix.wanchuan.iptv3.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.RecordEpgType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import hotelserver.HotelServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class RecordEpgActivityTest {
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private RecordEpgActivity open(int recordMode) throws Exception {
        // Must be written before getSettingsFromServer; a change made after the settings load
        // would not reach the app.
        server.data("start").getAsJsonObject("settings").addProperty("recordMode", recordMode);
        BaseApplication.getInstance().getSettingsFromServer();
        TestSupport.settle(500);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordEpgActivity.class)
                .putExtra("activity_title_name_play_back", "Replay");
        RecordEpgActivity activity = Robolectric.buildActivity(RecordEpgActivity.class, intent).setup().get();
        TestSupport.settle(1500);
        return activity;
    }

    /**
     * Counts only laid-out rows, like RecordActivityTest.texts, but takes the list by its view id.
     */
    private static List<String> texts(RecordEpgActivity a, int list, int textId) {
        RecyclerView rv = a.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static String day(int offset) {
        // LocalDate.toString gives ISO yyyy-MM-dd; for example, day(-1) is yesterday in that form.
        return LocalDate.now().plusDays(offset).toString();
    }

    @Test
    public void listsChannelsDatesAndProgrammesAndOpensThePlayer() throws Exception {
        RecordEpgActivity a = open(1);
        assertEquals("Replay", ((TextView) a.findViewById(R.id.activity_title_name)).getText().toString());
        assertEquals(List.of("CCTV-1", "Southeast TV", "Xiamen TV"), texts(a, R.id.prog_list_view, R.id.vod_type_item_text_view));
        // the first channel is focused: its EPG days (newest first) and the first day's programmes
        assertEquals(List.of(day(-1), day(-2)), texts(a, R.id.record_date_list_view, R.id.vod_type_item_text_view));
        assertEquals(List.of("Morning News", "Evening News", "Family Drama Ep. 12"),
                texts(a, R.id.record_prg_list_view, R.id.record_time_item_text_view));

        // DOWN moves to Southeast TV, whose dates are yesterday and three days ago.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.settle(1000);
        assertEquals(List.of(day(-1), day(-3)), texts(a, R.id.record_date_list_view, R.id.vod_type_item_text_view));

        // RIGHT enters the date list and DOWN moves to its second date, three days ago, which has
        // only "Wild Fujian".
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.settle(300);
        assertEquals(List.of("Wild Fujian"), texts(a, R.id.record_prg_list_view, R.id.record_time_item_text_view));
        // RIGHT enters the programme list on its only row, and ENTER opens it.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_ENTER);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecEpgPrgPlayerActivity.class.getName(), started.getComponent().getClassName());
        // Index 0 in a list of one shows that only the focused date's programmes are passed.
        assertEquals(0, started.getIntExtra("rec_program_index", -1));
        List<RecordEpgType.DataBean> list = started.getParcelableArrayListExtra("rec_program_urls");
        assertEquals(1, list.size());
        // Built from the app's own loaded settings. Unlike RecordActivity's relative paths, the
        // URL handed over here is already absolute.
        String timeshift = "http://" + BaseApplication.getInstance().getSettings().getTimeshiftServerIp() + ":"
                + BaseApplication.getInstance().getSettings().getTimeshiftServerPort() + "/";
        assertEquals(timeshift + "iptv2/res/record/nature.mp4", list.get(0).getUrl());
    }

    @Test
    public void recordModeZeroAsksTheRecorderForOnlyTheRecordedProgrammes() throws Exception {
        RecordEpgActivity a = open(0);
        assertEquals(List.of("Morning News", "Evening News"),
                texts(a, R.id.record_prg_list_view, R.id.record_time_item_text_view));
        // a channel with nothing recorded: a toast, and the last channel's programmes go
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_DOWN);
        // Two DOWNs reach Xiamen TV, the third channel.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.settle(1000);
        assertEquals(a.getString(R.string.vod_player_null), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(texts(a, R.id.record_prg_list_view, R.id.record_time_item_text_view).isEmpty());
    }
}
