/*
 * Tests LivePlayerActivity. It starts on the channel named in dest_prg_info. ENTER opens the
 * channel list on the playing channel, and DOWN then ENTER plays the next channel. Broadcasts on
 * the LIVE_PRG_CHANGE action switch the channel or close the screen. In traffic-save mode the
 * player first asks the server to send the channel, shows a loading view, and plays only once the
 * server reports it ready.
 */
package com.rennolix.wanchuan.iptv3.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest extends LiveScreens {
    /**
     * The action the player's receiver listens for. The test shows what each dest_prg value does:
     * 1 gives 酒店导视, 4 with dest_prg_info "2" gives CCTV-5, and 0 finishes the activity.
     */
    private static final String CHANGE = "com.rennolix.wanchuan.iptv3.LIVE_PRG_CHANGE";

    @Test
    public void startsOnTheAskedChannelChangesFromTheListAndByBroadcast() throws Exception {
        startServer();
        // dest_prg_info here is a channel name, and playing() maps the last media source back to
        // that name through the server's channel files.
        LivePlayerActivity player = start(LivePlayerActivity.class, new Intent().putExtra("dest_prg_info", "湖南卫视"));
        assertEquals("湖南卫视", playing());
        // The list stays hidden until a key opens it.
        assertEquals(View.GONE, player.findViewById(R.id.prog_type_list_view).getVisibility());

        // Closing with BACK and opening again must still land on the playing channel, so that one
        // DOWN from it reaches 东方卫视; each settle(500) gives the list time to lay out and take
        // focus.
        TestSupport.sendKey(player, KeyEvent.KEYCODE_ENTER); // the list opens on the playing channel
        TestSupport.settle(500);
        TestSupport.sendKey(player, KeyEvent.KEYCODE_BACK); // and so again once closed
        TestSupport.sendKey(player, KeyEvent.KEYCODE_ENTER);
        TestSupport.settle(500);
        TestSupport.sendKey(player, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.settle(500);
        TestSupport.sendKey(player, KeyEvent.KEYCODE_ENTER);
        TestSupport.settle(500);
        assertEquals("东方卫视", playing());

        // The receiver runs on the main looper, so the settle after each broadcast is what lets
        // the switch happen.
        player.sendBroadcast(new Intent(CHANGE).putExtra("dest_prg", 1));
        TestSupport.settle(300);
        assertEquals("酒店导视", playing());
        player.sendBroadcast(new Intent(CHANGE).putExtra("dest_prg", 4).putExtra("dest_prg_info", "2"));
        TestSupport.settle(300);
        assertEquals("CCTV-5", playing());
        player.sendBroadcast(new Intent(CHANGE).putExtra("dest_prg", 0));
        TestSupport.settle(100);
        // isFinishing is true once finish() has been called, which is how dest_prg 0 is seen to
        // close the screen.
        assertTrue(player.isFinishing());
    }

    @Test
    public void inTrafficSaveModeAsksTheServerToSendTheChannelAndPlaysOnceItIsReady() throws Exception {
        // protocol needs inner quotes because every value is parsed as JSON and must become a JSON
        // string.
        startServer("protocol=\"mscore\"", "trafficSaveMode=true");
        // startSeconds in the server's trafficSave data sets when the server reports the channel
        // ready, and the timing at the 4500 ms settle depends on it.
        server.data("live").getAsJsonObject("trafficSave").addProperty("startSeconds", 1);
        LivePlayerActivity player = start(LivePlayerActivity.class, new Intent().putExtra("dest_prg_info", "2"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("CCTV-5", ((TextView) player.findViewById(R.id.loading_text_view)).getText().toString());
        // Nothing has been handed to the media player while the server is still preparing the
        // channel.
        assertTrue(played.isEmpty());

        // 4500 ms covers the 4 s of the two steps with 500 ms to spare.
        TestSupport.settle(4500); // asked again 2 s on, ready; played 2 s later
        assertEquals(View.GONE, player.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("CCTV-5", playing());
    }
}
