/*
 * Covers the video list opened by a video_player Play directive. setUp reads the directive from a
 * stub JSON file and points its HOTEL_SERVER host at a loopback address. deliverPlay hands that
 * directive to the SDK and returns the intent it started, and tests build VideoListActivity from
 * it. Pages are read through the activity's private contentFragmentAdapter. Page changes scroll
 * over time, so frames() draws and idles to let the scroll finish. tearDown restores the default
 * page config and re-enables the list for later tests.
 */
package com.baidu.duer.modules.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.duer.core.R;
import com.baidu.duer.dcs.framework.DcsSdkImpl;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.framework.AssistantInternalApi;
import com.rennolix.wanchuan.iptv3.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** V7: a video_player Play directive opens the video list, whose pages of cards keys and page commands move through. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi") // a TV screen
public class VideoListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String play;

    @Before
    public void setUp() throws Exception {
        // the assistant's window lives as long as the process, made with the first test's application
        ReflectionHelpers.setField(AssistantInternalApi.getAssistantWindow(), "mContext", new ContextThemeWrapper(app, R.style.AssistantTheme));
        play = new String(Files.readAllBytes(Paths.get("stubs/directives/video_player_play.json")), StandardCharsets.UTF_8)
                .replace("HOTEL_SERVER", "127.0.0.1:1");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV box: D-pad focus
    }

    @After
    public void tearDown() {
        // Resets both settings that tests here change: the custom page listener and the disabled
        // list page.
        AssistantApi.getConfig().setVideoListPageConfig(null);
        AssistantApi.getConfig().setVideoListPageEnabled(true);
    }

    private Intent deliverPlay() {
        DcsSdkImpl.deliverDirective(play);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the directive started no activity; the last test relies on that.
        return shadowOf(app).getNextStartedActivity();
    }

    private static RecyclerView shownPage(VideoListActivity a) {
        // getCurrentFragment is the page now on screen, so this follows page changes.
        ContentFragmentAdapter pages = ReflectionHelpers.getField(a, "contentFragmentAdapter");
        return pages.getCurrentFragment().getRecyclerView();
    }

    /** The frames the screen draws for a second: the pager's page scroll moves on as it is drawn. */
    private static void frames(VideoListActivity a) {
        View root = a.getWindow().getDecorView();
        // The bitmap takes the decor view's size. createBitmap rejects a zero width or height, so
        // the window must already be laid out, which the TV qualifiers ensure.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 draws with 16 ms of idling after each: close to one second of frames.
        for (int i = 0; i < 60; i++) {
            root.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void playOpensTheListWhosePagesKeysAndPageCommandsMoveThrough() throws Exception {
        Intent intent = deliverPlay();
        // The intent names an action, not a class. It is resolved through the package manager to
        // check that the app's own VideoListActivity answers it.
        assertEquals("com.baidu.duer.ui.moviesListActivity", intent.getAction());
        ResolveInfo own = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(VideoListActivity.class.getName(), own.activityInfo.name);
        // setClassName makes the intent explicit before buildActivity uses it.
        VideoListActivity a = Robolectric.buildActivity(VideoListActivity.class, intent.setClassName(app, own.activityInfo.name)).setup().get();
        TestSupport.settle(100);
        assertEquals("为你找到以下影片", TestSupport.text(a, R.id.movies_guide_a));
        assertEquals("共10部影片", TestSupport.text(a, R.id.movies_guide_b));
        // The page indicator reads current page over total pages.
        assertEquals("1/2", TestSupport.text(a, R.id.page_text));
        RecyclerView page = shownPage(a);
        assertEquals(10, page.getAdapter().getItemCount()); // two topics (two cells each) and eight videos fill 2 rows of 6
        // Cards are found by their tag, which is their position on the page: tag 1 is a topic, tag
        // 3 a video with a score, tag 5 a paid video.
        assertEquals("海边电影", TestSupport.text(page.findViewWithTag(1), R.id.name));
        assertEquals("8.6", TestSupport.text(page.findViewWithTag(3), R.id.star));
        assertEquals(View.VISIBLE, page.findViewWithTag(5).findViewById(R.id.label_tv).getVisibility()); // paid
        // dataAll holds the topics at indices 0 and 1, so index 2 is the first video.
        Videos first = (Videos) ((List<?>) ReflectionHelpers.getField(a, "dataAll")).get(2);
        // Only the path is fixed here; the host comes from the replaced server address.
        assertTrue(first.getThumbUrl(), first.getThumbUrl().endsWith("/res/vod/poster/sunset_bay_260_360.jpg"));

        // the page arrows take the keys: down on "next" shows page 2, left goes into its cards
        a.findViewById(R.id.next_page).requestFocus();
        // DOWN on the next-page arrow turns to page 2 and moves focus to the previous-page arrow.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_DOWN);
        frames(a);
        assertEquals("2/2", TestSupport.text(a, R.id.page_text));
        // Page 2 holds the 2 items left over after page 1.
        assertEquals(2, shownPage(a).getAdapter().getItemCount());
        assertTrue(a.findViewById(R.id.pre_page).hasFocus());
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(shownPage(a).hasFocus());

        // voice page commands arrive as UI controller broadcasts; a card picked by number is clicked for the app
        List<Videos> clicked = new ArrayList<>();
        // The zero resource ids are not checked. Only the page listener matters here: it records
        // clicked videos so GotoItem and columnRow can be checked by name.
        AssistantApi.getConfig().setVideoListPageConfig(new IVideoListPageConfig() {
            public int getTitleAlignment() { return 0; }
            public int getDigitalLabelResId() { return 0; }
            public int getVideoItemNormalFrameResId() { return 0; }
            public int getVideoItemFocusedFrameResId() { return 0; }
            public PageListener getPageListener() {
                return new PageListener() {
                    public void onVideoItemClick(Videos videos) { clicked.add(videos); }
                    public void onRecommendItemClick(Recommends recommends) {}
                };
            }
        });
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // Each command is a fresh copy of this base intent, so extras from one broadcast never
        // reach the next.
        Intent command = new Intent("com.baidu.muses.vera.action.BASE_ACTIVITY_UI_CONTROLLER_ACTION");
        broadcasts.sendBroadcast(new Intent(command).putExtra("TYPE_EXTRA", "PreviousPage"));
        frames(a);
        assertEquals("1/2", TestSupport.text(a, R.id.page_text));
        // INDEX_EXTRA 4 picks the card tagged 4 on the current page; that card is both clicked for
        // the listener and given focus.
        broadcasts.sendBroadcast(new Intent(command).putExtra("TYPE_EXTRA", "GotoItem").putExtra("INDEX_EXTRA", 4));
        TestSupport.settle(100);
        assertEquals("港口灯火", clicked.get(0).getVideoName());
        assertTrue(shownPage(a).findViewWithTag(4).hasFocus());
        // by row and column: the two topics take two cells each, so row 2 column 1 is the third video (card 5)
        broadcasts.sendBroadcast(new Intent(command).putExtra("TYPE_EXTRA", "columnRow").putExtra("ROW_INDEX_EXTRA", 2).putExtra("COL_INDEX_EXTRA", 1));
        TestSupport.settle(100);
        assertEquals("灯塔守望者", clicked.get(1).getVideoName());
        assertTrue(shownPage(a).findViewWithTag(5).hasFocus());
    }

    @Test
    public void aRecreatedListShowsItsCardsAgain() throws Exception {
        Intent intent = deliverPlay().setClassName(app, VideoListActivity.class.getName());
        // Built from the started intent with its class set, as in the first test.
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class, intent).setup();
        TestSupport.settle(100);
        // Same intent, so the list has to rebuild its cards; after the settle, page 1 must again
        // hold 10 items.
        controller.recreate(); // as after a configuration change, or when the process comes back
        TestSupport.settle(100);
        assertEquals(10, shownPage(controller.get()).getAdapter().getItemCount());
    }

    @Test
    public void withoutTheVideoListPagePlayGoesOnToTheApp() {
        // Disabled here and re-enabled in tearDown. Play then starts no activity, so the next
        // started intent is null.
        AssistantApi.getConfig().setVideoListPageEnabled(false);
        assertNull(deliverPlay());
    }
}
