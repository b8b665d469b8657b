/*
 * Drives the forced-programme screen through the broadcast action the hotel system sends. The
 * shadow MediaPlayer reports that every source lasts 2000 ms and records each source handed to a
 * player in played, so the last entry is the stream now playing. The create listener gives each
 * player a 320×180 video size. Later broadcasts carry a flag that replaces the list, shows the
 * no-data background or closes the screen.
 */
package com.rennolix.wanchuan.iptv3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The hotel system forces a programme on the room: a looping list of streams that no key leaves. */
@RunWith(RobolectricTestRunner.class)
public class PlayForceProgramActivityTest {
    private static final String FORCE = "com.rennolix.iptv2.FORCE_CHANGE_PROGRAM";
    private static final String NEWS = "http://10.0.0.2/iptv2/res/live/cctv13.mp4";
    private static final String NOTICE = "http://10.0.0.2/iptv2/res/live/fire drill.mp4";
    private static final String GUIDE = "http://10.0.0.2/iptv2/res/live/hotel_guide.mp4";
    /**
     * Filled by the media info provider in the order players receive sources; the tests read its
     * last entry.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Test
    public void playsTheForcedListInALoopUntilTheHotelSystemEndsIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Duration 2000 ms and preparation delay 100 ms, so one settle of 2200 ms carries
            // playback past the end of a stream.
            return new ShadowMediaPlayer.MediaInfo(2000, 100);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Set by reflection on the shadow's fields, so each player reports a 320×180 video.
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 180);
        });
        Intent start = new Intent(FORCE).putExtra("finish_or_not_flag", 1)
                .putStringArrayListExtra("force_program_list", new ArrayList<>(Arrays.asList(NEWS, NOTICE)));
        // Confirms that the manifest declares this action for PlayForceProgramActivity.
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(start, 0);
        assertEquals(PlayForceProgramActivity.class.getName(), found.activityInfo.name);

        PlayForceProgramActivity screen = Robolectric.buildActivity(PlayForceProgramActivity.class, start).setup().get();
        // Robolectric draws nothing, so the surfaces in the view tree are created here before
        // playback is checked.
        TestSupport.createSurfaces(screen.getWindow().getDecorView());
        TestSupport.settle(300);
        assertEquals(DataSource.toDataSource(NEWS), played.get(played.size() - 1));
        assertEquals(View.GONE, screen.findViewById(R.id.loading_image).getVisibility());
        TestSupport.settle(2200); // the news ends: the notice (its name encoded), then the news again
        // The space in the notice's URL reaches the player encoded as %20.
        assertEquals(DataSource.toDataSource("http://10.0.0.2/iptv2/res/live/fire%20drill.mp4"), played.get(played.size() - 1));
        TestSupport.settle(2200);
        // After the notice the two-stream list starts over at its first entry, 2000 ms each, in a
        // loop.
        assertEquals(DataSource.toDataSource(NEWS), played.get(played.size() - 1));

        TestSupport.sendKey(screen, KeyEvent.KEYCODE_BACK);
        // Back does not close the screen while flag 1 is in force.
        assertFalse(screen.isFinishing());

        // Flag 2 with a new list replaces the one playing; 300 ms covers the 100 ms preparation.
        screen.sendBroadcast(new Intent(FORCE).putExtra("finish_or_not_flag", 2)
                .putStringArrayListExtra("force_program_list", new ArrayList<>(Arrays.asList(GUIDE))));
        TestSupport.settle(300);
        assertEquals(DataSource.toDataSource(GUIDE), played.get(played.size() - 1));

        // A broadcast with only interneting_show_no_data, here 2, shows the no-data background.
        screen.sendBroadcast(new Intent(FORCE).putExtra("interneting_show_no_data", 2));
        TestSupport.settle(100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bg_show_no_data).getVisibility());

        // Flag 0 ends the forced programme and finishes the screen.
        screen.sendBroadcast(new Intent(FORCE).putExtra("finish_or_not_flag", 0));
        TestSupport.settle(100);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aListSentAfterALaunchWithoutOneIsPlayed() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 100);
        });
        // Launched with flag 1 and no list, so the screen has nothing to play until the broadcast
        // brings GUIDE.
        PlayForceProgramActivity screen = Robolectric.buildActivity(PlayForceProgramActivity.class,
                new Intent(FORCE).putExtra("finish_or_not_flag", 1)).setup().get();
        TestSupport.createSurfaces(screen.getWindow().getDecorView());
        screen.sendBroadcast(new Intent(FORCE).putExtra("finish_or_not_flag", 2)
                .putStringArrayListExtra("force_program_list", new ArrayList<>(Arrays.asList(GUIDE))));
        TestSupport.settle(300);
        assertEquals(DataSource.toDataSource(GUIDE), played.get(played.size() - 1));
    }
}
