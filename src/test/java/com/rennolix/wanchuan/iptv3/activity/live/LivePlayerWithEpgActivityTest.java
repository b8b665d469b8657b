/*
 * Tests LivePlayerWithEpgActivity across three scenarios. The first covers the ads that play
 * before a channel. Any key skips a skippable ad, keys leave an unskippable ad playing until it
 * ends, and each ad is reported to the server's advHistory. The second covers channel changes by
 * reversed D-pad keys, digits and LIVE_PRG_CHANGE broadcasts, plus the channel list with today's
 * EPG and its detail popup. The third checks that the list reopens on the playing channel and
 * follows the keys. Helpers ad and assertReported build ad URLs and check the newest advHistory
 * entry.
 */
package com.rennolix.wanchuan.iptv3.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerWithEpgActivityTest extends LiveScreens {

    @Test
    public void playsTheChannelsAdFirstSkippingItOnlyWhenAllowedAndReportsItThenLiveWhenNoAdIsDue() throws Exception {
        startServer();
        // With advEveryMinutes at 0 an ad is due on every channel change; later in the test it is
        // set to 10 so that none is due.
        server.data("live").addProperty("advEveryMinutes", 0);
        LivePlayerWithEpgActivity player = start(LivePlayerWithEpgActivity.class, new Intent());
        // The last source is the ad, not a channel file, so playing() would return "something
        // else" at this point.
        assertEquals(DataSource.toDataSource(ad("spring_festival.mp4")), played.get(played.size() - 1));
        // The remaining-time box is visible only while an ad plays.
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_adv_video_times_remains).getVisibility());

        TestSupport.sendKey(player, KeyEvent.KEYCODE_ENTER); // any key skips a skippable ad
        TestSupport.settle(500);
        assertEquals("CCTV-1", playing());
        assertEquals(View.GONE, player.findViewById(R.id.ll_adv_video_times_remains).getVisibility());
        // Ad 1 is reported with check 2, the skipped case described on assertReported.
        assertReported("1", "2");

        // Keys are channel keys once the ad is gone, so UP moves on to the next channel, whose ad
        // is not skippable.
        TestSupport.sendKey(player, KeyEvent.KEYCODE_DPAD_UP); // next channel; its ad may not be skipped
        TestSupport.settle(1200);
        assertEquals(DataSource.toDataSource(ad("spa%20time.mp4")), played.get(played.size() - 1));
        TestSupport.sendKey(player, KeyEvent.KEYCODE_DPAD_UP);
        TestSupport.settle(500);
        // A second UP during the unskippable ad leaves that ad as the last source played.
        assertEquals(DataSource.toDataSource(ad("spa%20time.mp4")), played.get(played.size() - 1));
        // LiveScreens gives every source a 3000 ms duration, so 3000 ms more lets the ad complete
        // and the player start CCTV-5.
        TestSupport.settle(3000); // the ad ends
        assertEquals("CCTV-5", playing());
        // Ad 2 is reported with check 1, which means it played through.
        assertReported("2", "1");

        server.data("live").addProperty("advEveryMinutes", 10); // no ad is due: the next channel plays live, keys are channel keys again
        TestSupport.sendKey(player, KeyEvent.KEYCODE_DPAD_UP);
        TestSupport.settle(1200);
        assertEquals("CCTV-13", playing());
        assertEquals(View.GONE, player.findViewById(R.id.ll_adv_video_times_remains).getVisibility());
        // A single digit picks channel 1 by number; the 2300 ms settle lets digit entry time out
        // before the switch.
        TestSupport.sendKey(player, KeyEvent.KEYCODE_1);
        TestSupport.settle(2300);
        assertEquals("CCTV-1", playing());
        // Exactly 2 reports: the live switches to CCTV-13 and CCTV-1 played no ad and added none.
        assertEquals(2, server.data("live").getAsJsonArray("advHistory").size());
    }

    @Test
    public void changesChannelByKeysDigitsListAndBroadcastAndShowsTodaysEpg() throws Exception {
        // activeAdv=false keeps ads out, and changeChannelType=1 makes DOWN the next channel.
        startServer("activeAdv=false", "changeChannelType=1");
        LivePlayerWithEpgActivity player = start(LivePlayerWithEpgActivity.class, new Intent().putExtra("dest_prg_info", "2"));
        assertEquals("CCTV-5", playing());
        TestSupport.sendKey(player, KeyEvent.KEYCODE_DPAD_DOWN); // reversed: down is the next channel
        TestSupport.settle(1100);
        assertEquals("CCTV-13", playing());
        TestSupport.sendKey(player, KeyEvent.KEYCODE_CHANNEL_UP);
        TestSupport.settle(1100);
        assertEquals("CCTV-5", playing());
        // Digits 0, 1, 1 give number 11, and the switch is seen within 300 ms, whereas one digit
        // needed about 2 s in the ad test.
        for (int key : new int[]{KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1}) {
            TestSupport.sendKey(player, key);
        }
        TestSupport.settle(300);
        assertEquals("湖南卫视", playing()); // number 11
        assertEquals("11", ((TextView) player.findViewById(R.id.program_number)).getText().toString());

        player.sendBroadcast(new Intent("com.rennolix.wanchuan.iptv3.LIVE_PRG_CHANGE").putExtra("dest_prg", 4).putExtra("dest_prg_info", "东方卫视"));
        TestSupport.settle(300);
        assertEquals("东方卫视", playing());
        // With dest_prg 3 and no dest_prg_info the player returns to 湖南卫视, which played before the
        // last broadcast.
        player.sendBroadcast(new Intent("com.rennolix.wanchuan.iptv3.LIVE_PRG_CHANGE").putExtra("dest_prg", 3));
        TestSupport.settle(300);
        assertEquals("湖南卫视", playing());

        TestSupport.sendKey(player, KeyEvent.KEYCODE_ENTER); // the list, on the playing channel, and its programmes from now on
        TestSupport.settle(500);
        RecyclerView list = player.findViewById(R.id.prog_all_list_view);
        assertEquals("湖南卫视", TestSupport.text(list.findFocus(), R.id.nameTextView));
        // The first visible row's layout has a ColorDrawable background, which is the highlight.
        assertTrue(list.getChildAt(0).findViewById(R.id.live_prg_list_item_layout).getBackground() instanceof ColorDrawable); // only it is highlighted
        String first = TestSupport.text(((RecyclerView) player.findViewById(R.id.prog_epg_list_view)).getChildAt(0), R.id.vod_type_item_text_view);
        String now = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        // Each EPG row starts with start and end times as zero-padded HH:mm at 0–5 and 6–11, so
        // string comparison orders them. For example, with now 20:15 a row "19:30-21:00 快乐大本营"
        // passes because 19:30 ≤ 20:15 < 21:00.
        assertTrue(first, first.substring(0, 5).compareTo(now) <= 0 && first.substring(6, 11).compareTo(now) > 0 && first.matches(".*(快乐大本营|金鹰独播剧场)"));
        TestSupport.sendKey(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestSupport.settle(500);
        // RIGHT moves focus from the channel list into the EPG list; the focused row's text is
        // kept for comparison with the popup.
        String focused = TestSupport.text(player.getWindow().getDecorView().findFocus(), R.id.vod_type_item_text_view);
        TestSupport.sendKey(player, KeyEvent.KEYCODE_ENTER);
        TestSupport.settle(300);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // substring(13) drops the leading times, leaving the title the detail popup must show.
        assertEquals(focused.substring(13), ((TextView) popup.getContentView().findViewById(R.id.epg_detail_title)).getText().toString());

        // Each BACK closes one layer, in the order given, and the third finishes the activity.
        for (int i = 0; i < 3; i++) { // popup, list, player
            TestSupport.sendKey(player, KeyEvent.KEYCODE_BACK);
        }
        assertTrue(!popup.isShowing() && player.isFinishing());
    }

    @Test
    public void theListOpenedOnThePlayingChannelFollowsTheKeys() throws Exception {
        startServer("activeAdv=false");
        for (JsonElement channel : server.data("live").getAsJsonArray("channels")) {
            // With every imagePath empty no logo load finishes later and re-lays out the list,
            // which could move focus.
            channel.getAsJsonObject().addProperty("imagePath", ""); // no logo arrives later to lay the list out again
        }
        LivePlayerWithEpgActivity player = start(LivePlayerWithEpgActivity.class, new Intent().putExtra("dest_prg_info", "3"));
        TestSupport.sendKey(player, KeyEvent.KEYCODE_ENTER);
        TestSupport.settle(500);
        TestSupport.sendKey(player, KeyEvent.KEYCODE_BACK); // closed and opened again: on the playing channel still
        TestSupport.sendKey(player, KeyEvent.KEYCODE_ENTER);
        TestSupport.settle(500);
        // Moving focus in the list alone reloads the EPG for the focused channel, before ENTER
        // plays it.
        TestSupport.sendKey(player, KeyEvent.KEYCODE_DPAD_UP); // the second channel's programmes
        TestSupport.settle(500);
        String first = TestSupport.text(((RecyclerView) player.findViewById(R.id.prog_epg_list_view)).getChildAt(0), R.id.vod_type_item_text_view);
        assertTrue(first, first.matches(".*(体育新闻|足球之夜|NBA 常规赛)"));
        TestSupport.sendKey(player, KeyEvent.KEYCODE_ENTER);
        TestSupport.settle(500);
        assertEquals("CCTV-5", playing());
    }

    private String ad(String file) {
        // Ad files sit under /iptv2/res/live/adv/ on the server's address, beside the channel
        // files that playing() resolves under /iptv2/res/live/.
        return "http://" + server.address() + "/iptv2/res/live/adv/" + file;
    }

    /** The last AddAdvHistory the server keeps is this box's report of ad id, ended as check (1 played through, 2 skipped). */
    private void assertReported(String id, String check) throws Exception {
        JsonArray history = server.data("live").getAsJsonArray("advHistory");
        JsonObject last = history.get(history.size() - 1).getAsJsonObject();
        // The four fields are joined with spaces so one assertion shows them all; mac must be the
        // address IptvUtil gives for this app, and type must be 2.
        assertEquals(IptvUtil.getMacAddress(RuntimeEnvironment.getApplication()) + " " + id + " 2 " + check,
                last.get("mac").getAsString() + " " + last.get("id").getAsString() + " " + last.get("type").getAsString() + " " + last.get("check").getAsString());
    }
}
