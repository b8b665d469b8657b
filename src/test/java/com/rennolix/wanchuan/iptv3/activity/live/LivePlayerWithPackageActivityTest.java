/*
 * Tests LivePlayerWithPackageActivity. With no extras it plays the first package's first channel.
 * ENTER opens the package list, DOWN picks a package, RIGHT moves into its channels, and ENTER
 * plays the focused one. After BACK closes the list, a digit is counted within the current
 * package, and a second BACK finishes the screen.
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
public class LivePlayerWithPackageActivityTest extends LiveScreens {

    @Test
    public void choosesAPackageThenAChannelAndCountsDigitsInsideThePackage() throws Exception {
        startServer("activeAdv=false");
        LivePlayerWithPackageActivity player = start(LivePlayerWithPackageActivity.class, new Intent());
        assertEquals("CCTV-1", playing()); // the first package's first channel

        TestSupport.sendKey(player, KeyEvent.KEYCODE_ENTER);
        TestSupport.settle(500);
        TestSupport.sendKey(player, KeyEvent.KEYCODE_DPAD_DOWN); // the satellite package
        TestSupport.settle(500);
        // RIGHT moves focus from the package column into that package's channels, and focus lands
        // on the first one shown.
        TestSupport.sendKey(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestSupport.settle(300);
        String chosen = ((TextView) player.getWindow().getDecorView().findFocus().findViewById(R.id.nameTextView)).getText().toString();
        assertEquals("东方卫视", chosen);
        TestSupport.sendKey(player, KeyEvent.KEYCODE_ENTER);
        TestSupport.settle(300);
        assertEquals("东方卫视", playing());

        TestSupport.sendKey(player, KeyEvent.KEYCODE_BACK); // closes the list
        // With program_info_layout hidden, the following digit goes to channel selection, not to
        // the list.
        assertEquals(View.GONE, player.findViewById(R.id.program_info_layout).getVisibility());
        // Digit 1 selects the first channel of the current package, 湖南卫视, not CCTV-1; 2300 ms lets
        // digit entry time out.
        TestSupport.sendKey(player, KeyEvent.KEYCODE_1); // the package's first channel
        TestSupport.settle(2300);
        assertEquals("湖南卫视", playing());
        TestSupport.sendKey(player, KeyEvent.KEYCODE_BACK);
        // BACK with the list already closed finishes the activity.
        assertTrue(player.isFinishing());
    }
}
