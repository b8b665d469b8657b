/*
 * Checks that WebSocketService follows front-desk commands sent over a socket keyed by the
 * device's MAC address, and that VolumeWebSocketService mutes on a socket keyed by the room
 * number. The test first fetches settings so the room number is stored, then starts both services
 * directly and waits until the server reports both sockets connected. It then pushes a volume
 * command, a mute and a channel command, and checks the stream volume, the service's reply and the
 * launched activity.
 */
package com.rennolix.wanchuan.iptv3.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hotelserver.HotelServer;

/** The front desk's remote control (WebSocketService) and mute (VolumeWebSocketService), over the server's websockets. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlServicesTest {
    /**
     * Assigned inside the test rather than in a setup method; the after method shuts it down.
     */
    private HotelServer server;

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void frontDeskSetsTheVolumeMutesTheRoomAndOpensAChannel() throws Exception {
        server = TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        BaseApplication.getInstance().getSettingsFromServer();
        // The room socket's path is built from the room number, so this waits up to 50 × 100 ms =
        // 5 s for the settings fetch to store it.
        for (int i = 0; i < 50 && new IptvSP(app).getRoomNumber() == null; i++) TestSupport.settle(100);
        // PingServerActivity starts both services; they connect on their timers' first tick, 20 s in
        Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        Robolectric.buildService(VolumeWebSocketService.class).create().startCommand(0, 1);
        String control = "dx-admin/websocket/" + IptvUtil.getMacAddress(app);
        String room = "iptv2/websocket/" + new IptvSP(app).getRoomNumber();
        // Polls every 500 ms for up to 30 s until the server sees both sockets.
        for (int i = 0; i < 60 && !(server.isConnected(control) && server.isConnected(room)); i++) Thread.sleep(500);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Control type 4 with value "50" sets the music stream to 50 percent of its maximum, with
        // integer division: a maximum of 15 gives 750 / 100 = 7.
        assertTrue(server.push(control, "{\"type\":\"3\",\"control_type\":4,\"value\":\"50\"}"));
        TestSupport.settle(1000);
        assertEquals(max * 50 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The newest message the server received is the service's reply to that command and must
        // carry code 200.
        assertTrue(server.received().get(server.received().size() - 1).contains("\"code\":200"));

        // A mute on the room socket takes the music stream down to 0.
        assertTrue(server.push(room, "{\"mute\":true}"));
        TestSupport.settle(1000);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Type "1" opens the live player, and the command's value is passed through unchanged as
        // the dest_prg_info string extra.
        assertTrue(server.push(control, "{\"type\":\"1\",\"control_type\":4,\"value\":\"2\"}"));
        TestSupport.settle(1000);
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("2", live.getStringExtra("dest_prg_info"));
    }
}
