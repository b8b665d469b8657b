package com.rennolix.wanchuan.iptv3.activity.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;

import com.rennolix.wanchuan.iptv3.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest extends LiveScreens {

    @Test
    public void startsOnTheAskedChannelAndChangesFromTheList() throws Exception {
        startServer();
        LivePlayerActivity player = start(LivePlayerActivity.class, new Intent().putExtra("dest_prg_info", "湖南卫视"));
        assertEquals("湖南卫视", playing());

        TestSupport.sendKey(player, KeyEvent.KEYCODE_ENTER);
        TestSupport.settle(500);
        TestSupport.sendKey(player, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.settle(500);
        TestSupport.sendKey(player, KeyEvent.KEYCODE_ENTER);
        TestSupport.settle(500);
        assertEquals("东方卫视", playing());
    }
}
