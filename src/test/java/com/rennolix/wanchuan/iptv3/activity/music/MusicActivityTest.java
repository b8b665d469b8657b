/*
 * Checks the music screens against the test server. MusicActivity lists categories and their
 * albums, and picking an album starts MusicDetailActivity, which then plays the album. A detail
 * screen for an album with no tracks closes itself with a message. StyleThreeMusicActivity plays a
 * category's tracks in order and moves on both by itself and with its next button. Waits use
 * settleUntil on what the screen shows wherever the server's answer decides the timing.
 */
package com.rennolix.wanchuan.iptv3.activity.music;

import static com.rennolix.wanchuan.iptv3.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennolix.wanchuan.iptv3.adapter.StyleThreePlayMusicAdapter;
import com.rennolix.wanchuan.iptv3.bean.MusicAlbumBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import hotelserver.HotelServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MusicActivityTest {
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Uses the adapter's item count, so items not laid out yet are counted too.
     */
    private static int count(android.app.Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * Returns null while the grid is empty, so it can poll the grid without failing.
     */
    private static String firstAlbum(MusicActivity a) {
        MusicAlbumBean album = (MusicAlbumBean) ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.music_list_tvrv)).getAdapter()).getItem(0);
        return album == null ? null : album.getName();
    }

    @Test
    public void categoryAlbumsThenTheAlbumPlays() throws Exception {
        MusicActivity a = Robolectric.buildActivity(MusicActivity.class, new Intent()).setup().get();
        // The first category's albums arrive asynchronously; this waits up to 5 s.
        TestSupport.settleUntil(() -> count(a, R.id.music_list_tvrv) > 0, 5000);
        // The server offers three categories.
        assertEquals(3, ((ListView) a.findViewById(R.id.music_type_list_view)).getCount());
        assertEquals("easy listening has 2 albums", 2, count(a, R.id.music_list_tvrv));

        // LEFT brings focus to the categories (the album grid takes it when it comes first), DOWN picks the next one
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_LEFT);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_DOWN);
        // Done once the grid shows the second category's first album.
        TestSupport.settleUntil(() -> "夜曲".equals(firstAlbum(a)), 5000);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestSupport.settle(500);
        // ENTER on the focused album starts the detail screen, which is read from the shadow
        // queue.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_ENTER);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MusicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("RIGHT selects the first piano album", 21, detail.getIntExtra("select_music_album_id", 0));

        // The detail screen is built from the exact Intent the list screen sent.
        MusicDetailActivity b = Robolectric.buildActivity(MusicDetailActivity.class, detail).setup().get();
        // The total time appears once the track is prepared, so that text is the signal to go on.
        TestSupport.settleUntil(() -> text(b, R.id.total_time_view).equals("00:00:05"), 5000);
        assertEquals("夜曲", text(b, R.id.activity_title_name));
        assertEquals("Quiet Garden", text(b, R.id.music_tv_play_name));
        assertEquals("prepared: the track's length", "00:00:05", text(b, R.id.total_time_view));
        String position = text(b, R.id.current_time_view);
        TestSupport.settle(1000);
        // After one more second the position text must differ, which shows the track is playing.
        assertNotEquals("playing: the position moves on", position, text(b, R.id.current_time_view));
    }

    @Test
    public void anAlbumWithoutTracksSaysSoAndCloses() throws Exception {
        // Album id 99 stands for an album with no tracks; the name extra is only a placeholder.
        Intent detail = new Intent().putExtra("select_music_album_id", 99).putExtra("select_music_album_name", "?");
        MusicDetailActivity b = Robolectric.buildActivity(MusicDetailActivity.class, detail).setup().get();
        // Waits up to 5 s for the screen to finish itself.
        TestSupport.settleUntil(b::isFinishing, 5000);
        assertEquals("No data", ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
        TestSupport.settle(1000); // the screen's background picture is still on its way
    }

    /** The row of the track that is playing; exactly one plays. */
    private static int playing(StyleThreePlayMusicAdapter list) {
        int row = -1;
        for (int i = 0; i < list.getItemCount(); i++) {
            if (list.getItem(i).isPlaying()) {
                assertEquals("one track plays", -1, row);
                row = i;
            }
        }
        return row;
    }

    @Test
    public void categoryPlaylistPlaysOnAndNextMovesOn() throws Exception {
        ValueAnimator.setDurationScale(0); // animations off: the poster's endless turn would make Robolectric run time on
        StyleThreeMusicActivity a = Robolectric.buildActivity(StyleThreeMusicActivity.class,
                StyleThreeMusicActivity.createIntent(1, "Easy Listening")).setup().get();
        StyleThreePlayMusicAdapter list = (StyleThreePlayMusicAdapter) ((RecyclerView) a.findViewById(R.id.tv_rv_music_menu)).getAdapter();
        // "00:05" shows that the first track is prepared.
        TestSupport.settleUntil(() -> text(a, R.id.tv_cur_music_duration).equals("00:05"), 5000);
        // The category's playlist joins the tracks of all its albums: three here.
        assertEquals("the tracks of both easy-listening albums", 3, list.getItemCount());
        assertEquals("Easy Listening", text(a, R.id.tv_style_three_music_type));
        assertEquals("00:05", text(a, R.id.tv_cur_music_duration));
        // Playback starts at the top row.
        assertEquals(0, playing(list));

        // the 5 s track ends, and 3 s later the next one plays
        TestSupport.settle(7500);
        // After the wait, the second row is the one playing.
        assertEquals(1, playing(list));

        // The next button steps from row 1 to row 2 at once, without waiting for the track to end.
        a.findViewById(R.id.iv_style_three_next).performClick();
        TestSupport.settle(500);
        assertEquals(2, playing(list));
    }
}
