/*
 * Drives IjkVideoView through Robolectric's ShadowMediaPlayer. Media info registered for URL gives
 * an 8000 ms clip whose preparation ends 200 ms after prepareAsync. The prepared, completion and
 * error listeners append to events in order, so each test checks the exact callback sequence.
 * Advancing the main looper's clock with idle moves both preparation and the playback position.
 */
package com.rennolix.wanchuan.iptv3.widget.live.ijkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {

    private static final String URL = "http://127.0.0.1/res/adv/video/boot.mp4";

    private IjkVideoView view;
    /**
     * Callbacks in the order they arrived; setUp's listeners write into it.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The media: 8 s long, prepared 200 ms after prepareAsync.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(8000, 200));
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new IjkVideoView(activity);
        activity.setContentView(view);
        view.setOnPreparedListener(mp -> events.add("prepared " + view.getDuration()));
        view.setOnCompletionListener(mp -> events.add("completed"));
        view.setOnErrorListener((mp, what, extra) -> events.add("error " + what));
    }

    @Test
    public void playsThroughAndReportsPreparedThenCompletion() {
        view.setVideoPath(URL, 2);
        view.start();
        assertFalse("not before it is prepared", view.isPlaying());
        // 200 ms matches the preparation delay given in setUp, so prepared fires here with the
        // registered 8000 ms length.
        idle(200);
        assertEquals(List.of("prepared 8000"), events);
        assertTrue("start() before prepared is carried out", view.isPlaying());
        idle(3000);
        // After 3000 ms of looper time the shadow player's position has advanced exactly that far.
        assertEquals(3000, view.getCurrentPosition());
        // 7000 of 8000 ms leaves 1000 ms, so the next idle(1000) reaches the end and completion is
        // recorded.
        view.seekTo(7000);
        idle(1000);
        assertEquals(List.of("prepared 8000", "completed"), events);
        assertFalse(view.isPlaying());
    }

    @Test
    public void preparedListenerMayStartItAsTheLiveScreensDo() {
        // This replaces setUp's listener, so preparation starts playback itself and prepared is no
        // longer recorded in events.
        view.setOnPreparedListener(IMediaPlayer::start);
        view.setVideoPath(URL, 1);
        idle(200);
        assertTrue(view.isPlaying());
        view.pause();
        assertFalse(view.isPlaying());
        view.stopPlayback();
        assertEquals(-1, view.getDuration());
    }

    @Test
    public void anUnplayableUrlReportsAnErrorAndNoCompletion() {
        // This URL has no registered media info; the test expects a single error with what 1 and
        // no completion.
        view.setVideoPath("http://127.0.0.1/missing.mp4", 2);
        view.start();
        idle(1000);
        assertEquals(List.of("error 1"), events);
        assertFalse(view.isPlaying());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
