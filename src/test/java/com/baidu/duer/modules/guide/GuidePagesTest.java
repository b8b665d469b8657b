/*
 * Checks that user_guide directives open the right pages. deliver() sends a directive, idles the
 * main looper and returns the next activity intent the app started; the test then builds that
 * activity and inspects it. GuideHomePageActivity lists guide queries in a scroll view and
 * finishes after scrolling them. GuideVideoActivity plays the URL from its intent and falls back
 * to the home page on an error or when there is no URL. Time moves only through idleFor on the
 * main looper, so timers run without real waiting.
 */
package com.baidu.duer.modules.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.VideoView;

import com.baidu.duer.core.R;
import com.baidu.duer.dcs.framework.DcsSdkImpl;
import com.baidu.duer.framework.AssistantInternalApi;
import com.baidu.duer.modules.guidehint.GuideScrollView;
import com.baidu.duer.modules.guidehint.GuideText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** V6: the user guide's directives open the guide home page and the guide video. */
@RunWith(RobolectricTestRunner.class)
public class GuidePagesTest {
    /**
     * Each test gets its own application, which is why setUp rebinds the long-lived assistant
     * window's context to it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // the assistant's window lives as long as the process, made with the first test's application
        ReflectionHelpers.setField(AssistantInternalApi.getAssistantWindow(), "mContext", new ContextThemeWrapper(app, R.style.AssistantTheme));
    }

    private Intent deliver(String name, String payload) {
        // The namespace is fixed to the user guide. The SDK's return value is ignored, so a
        // refused directive shows up as a null intent.
        DcsSdkImpl.deliverDirective("{\"directive\":{\"header\":{\"namespace\":\"ai.dueros.device_interface.extensions.user_guide\",\"name\":\""
                + name + "\",\"messageId\":\"m1\"},\"payload\":" + payload + "}}");
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, so each call sees only newer starts.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void renderGuidePageShowsTheQueriesByPriorityAndClosesAfterScrollingThem() {
        // Priority 2 comes first in the payload, but priority 1 is expected at index 1: the lines
        // are ordered by ascending priority value.
        Intent intent = deliver("RenderGuidePage", "{\"guideItems\":[{\"priority\":2,\"title\":\"酒店服务\",\"querys\":[\"我要点餐\"]},"
                + "{\"priority\":1,\"title\":\"看电视\",\"querys\":[\"打开中央一套\"]}]}");
        assertEquals(GuideHomePageActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(GuideHomePageActivity.class, intent).setup().get();
        GuideScrollView scroll = page.findViewById(R.id.guide_scroll_view);
        // The scroll view's private line array, read by reflection; index 1 is the highlighted
        // line.
        GuideText[] lines = ReflectionHelpers.getField(scroll, "mGuideTexts");
        assertEquals("打开中央一套", lines[1].queryText); // the highlighted line
        assertEquals("看电视", lines[1].tagText);
        assertEquals("我要点餐", lines[2].queryText);

        idleFor(4000); // 3 s on the first line, then the one scroll to the last line ends the page
        assertTrue(page.isFinishing());

        // a page without items shows the last guide the assistant sent
        Activity again = Robolectric.buildActivity(GuideHomePageActivity.class, new Intent(app, GuideHomePageActivity.class)).setup().get();
        // This intent has no guideItems, so the page has to reuse the guide from the directive
        // above. The check therefore depends on the first half of this test.
        GuideText[] cached = ReflectionHelpers.getField(again.findViewById(R.id.guide_scroll_view), "mGuideTexts");
        assertEquals("打开中央一套", cached[1].queryText);
    }

    @Test
    public void playGuideVideoPlaysItsUrlThenClosesOrFallsBackToTheHomePage() throws Exception {
        // Nothing is fetched from this URL; the media player here is a Robolectric shadow.
        String url = "http://127.0.0.1:8080/iptv2/res/guide/voice_guide.mp4";
        Intent intent = deliver("PlayGuideVideo", "{\"videoUrl\":\"" + url + "\"}");
        assertEquals(url, intent.getStringExtra("videoUrl"));
        Activity player = Robolectric.buildActivity(GuideVideoActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.video);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(url, shadow.getVideoPath());
        assertEquals(View.VISIBLE, player.findViewById(R.id.loading_img).getVisibility());
        MediaPlayer mp = new MediaPlayer(); // what the host's VideoView would hand over once prepared
        // Registers a 12000 ms clip for this URL, so prepare() succeeds on the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(12000, 0));
        mp.setDataSource(url);
        mp.prepare();
        // The prepared listener is called directly. The activity must start the player and hide
        // the loading image.
        shadow.getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.loading_img).getVisibility());
        // Completion with a null player must finish the activity within 200 ms.
        shadow.getOnCompletionListener().onCompletion(null);
        idleFor(200);
        assertTrue(player.isFinishing());

        Activity failing = Robolectric.buildActivity(GuideVideoActivity.class, intent).setup().get();
        // An error with code 1 must finish the player within 500 ms and start the home page.
        shadowOf(failing.<VideoView>findViewById(R.id.video)).getOnErrorListener().onError(null, 1, 0);
        idleFor(500);
        assertTrue(failing.isFinishing());
        assertEquals(GuideHomePageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // An intent with no videoUrl extra at all.
        Activity empty = Robolectric.buildActivity(GuideVideoActivity.class, new Intent(app, GuideVideoActivity.class)).setup().get();
        assertTrue(empty.isFinishing()); // no video: the home page instead
        assertEquals(GuideHomePageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
