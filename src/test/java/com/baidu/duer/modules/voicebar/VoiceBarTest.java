/*
 * Exercises the voice bar overlays. Directives sent through deliver() change which overlay views
 * are attached, and overlay() finds one by class among TestSupport.overlays(). Uploaded events
 * collect in DcsSdkImpl.SENT_EVENTS, which setUp clears so that lastEvent() and the size counts
 * see only this test's uploads. Hints go through VoiceHintInterceptor: it feeds the idle bar,
 * keeps them in prefs under "voice_hint_data", and passes them to observers by page name. Listen
 * and StopListen swap the idle LaunchView for the FullDuplexView with its enter and exit clips,
 * and back.
 */
package com.baidu.duer.modules.voicebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TextSwitcher;

import com.baidu.duer.commons.dcs.module.screen.message.VoiceBarPayload;
import com.baidu.duer.dcs.framework.DcsSdkImpl;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.utils.PreferenceUtil;
import com.rennolix.wanchuan.iptv3.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** V5: the idle voice bar and its hints, the full-duplex bar's states, the page stack and the hint uploads. */
@RunWith(RobolectricTestRunner.class)
public class VoiceBarTest {
    /**
     * Prefix for every namespace passed to deliver().
     */
    private static final String NS = "ai.dueros.device_interface.";
    /**
     * Two items are operations (isOperation 1) and two are not. The idle bar is expected to cycle
     * through the two non-operation items.
     */
    private static final String HINTS = "[{\"isOperation\":1,\"item\":\"打开中央一套\",\"type\":\"query\"},"
            + "{\"isOperation\":1,\"item\":\"我想看电影\",\"type\":\"query\"},{\"isOperation\":0,\"item\":\"我要点餐\",\"type\":\"query\"},"
            + "{\"isOperation\":0,\"item\":\"附近有什么景点\",\"type\":\"query\"}]";

    @Before
    public void setUp() throws Exception {
        // The event list is shared across tests, so it is cleared before each one.
        DcsSdkImpl.SENT_EVENTS.clear();
        TestSupport.settle(100); // the start-up's idle bar
    }

    /**
     * Unlike the assistant window test's helper, this one returns the SDK's answer instead of
     * asserting it, and does not settle.
     */
    static boolean deliver(String namespace, String name, String payload) {
        return DcsSdkImpl.deliverDirective("{\"directive\":{\"header\":{\"namespace\":\"" + NS + namespace + "\",\"name\":\"" + name
                + "\",\"messageId\":\"m-" + name + "\",\"dialogRequestId\":\"d1\"},\"payload\":" + payload + "}}");
    }

    static <T extends View> T overlay(Class<T> type) {
        // Returns the first attached overlay of that class, or null when none is attached.
        for (View v : TestSupport.overlays()) {
            if (type.isInstance(v)) return type.cast(v);
        }
        return null;
    }

    private static String shownText(TextSwitcher switcher) {
        // getCurrentView is the text on screen, not the one the switcher brings in next.
        return ((TextView) switcher.getCurrentView()).getText().toString();
    }

    private static JSONObject lastEvent() throws Exception {
        // Parses the most recent upload; with an empty list, get(-1) throws.
        return new JSONObject(DcsSdkImpl.SENT_EVENTS.get(DcsSdkImpl.SENT_EVENTS.size() - 1));
    }

    @Test
    public void voiceHintOfTheLauncherFeedsTheBarAndIsKeptInPrefs() throws Exception {
        assertNotNull(overlay(LaunchView.class));
        assertTrue(deliver("screen", "VoiceHint", "{\"bannerTitle\":\"#客人都在说#\",\"pageName\":\"LauncherBrand\",\"hintItems\":" + HINTS + "}"));
        // After 3.1 s the bar shows the first non-operation hint; after 3 s more it shows the
        // second.
        TestSupport.settle(3100);
        assertEquals("小度小度，我要点餐", shownText(overlay(VoiceSingleHintView.class)));
        TestSupport.settle(3000);
        assertEquals("小度小度，附近有什么景点", shownText(overlay(VoiceSingleHintView.class)));
        // The hints kept in prefs must include the newest hint text.
        String kept = (String) PreferenceUtil.get(RuntimeEnvironment.getApplication(), "voice_hint_data", null);
        assertTrue(kept, kept.contains("附近有什么景点"));

        // hints without a tip, or of another page, leave the bar's lists and the prefs as they were; the page's observer hears its own
        List<VoiceBarPayload> heard = new ArrayList<>();
        // Registered for page "ScreenDream" only; heard counts the payloads delivered to that
        // page.
        VoiceHintInterceptor.getInstance().registerByPageName(new VoiceHintInterceptor.VoiceHintObserver() {
            public void onHintRetrieved(VoiceBarPayload p) { heard.add(p); }
            public void showTipsView() {}
            public void hideTipView() {}
            public void showVoiceView() {}
            public void hideVoiceView() {}
        }, "ScreenDream");
        // Its only item is an operation, so there is no tip to show, and the bar's lists and prefs
        // must stay as they were.
        deliver("screen", "VoiceHint", "{\"pageName\":\"LauncherBrand\",\"hintItems\":[{\"isOperation\":1,\"item\":\"只有提示\",\"type\":\"query\"}]}");
        // Sent for another page, with "附近" replaced by "屏保". Only the observer should get it; the
        // prefs should not.
        deliver("screen", "VoiceHint", "{\"pageName\":\"ScreenDream\",\"hintItems\":" + HINTS.replace("附近", "屏保") + "}");
        TestSupport.settle(100);
        // Exactly one callback: the ScreenDream payload, not the LauncherBrand one.
        assertEquals(1, heard.size());
        assertEquals(kept, PreferenceUtil.get(RuntimeEnvironment.getApplication(), "voice_hint_data", null));
        // The first hint item is still the one from the first LauncherBrand directive.
        assertEquals("打开中央一套", VoiceHintInterceptor.getInstance().getVoiceHintItems().get(0).item);
    }

    @Test
    public void fullDuplexBarListensRecognisesUnderstandsAndFinishes() throws Exception {
        // Before Listen there is no full-duplex bar, so recognised text has nowhere to show.
        deliver("screen", "RenderVoiceInputText", "{\"text\":\"没在听\",\"type\":\"INTERMEDIATE\"}");
        TestSupport.settle(100);
        assertNull(overlay(FullDuplexView.class)); // text comes only while listening

        deliver("voice_input", "Listen", "{}");
        // One second lets the ENTER clip finish, so the bar has reached LISTENING.
        TestSupport.settle(1000);
        FullDuplexView bar = overlay(FullDuplexView.class);
        assertEquals(FullDuplexAnimType.LISTENING, bar.getCurrentType()); // after the ENTER clip
        assertNull(overlay(LaunchView.class));
        VoiceHintView hints = overlay(VoiceHintView.class);
        assertEquals(View.VISIBLE, hints.findViewById(com.baidu.duer.core.R.id.voice_hint_title).getVisibility());

        deliver("screen", "RenderVoiceInputText", "{\"text\":\"打开中央\",\"type\":\"INTERMEDIATE\"}");
        TestSupport.settle(300);
        assertEquals("打开中央", bar.mRenderText.getText().toString());
        // Intermediate text uses the recognising colour.
        assertEquals(bar.getResources().getColor(com.baidu.duer.core.R.color.common_ui_input_recognize), bar.mRenderText.getCurrentTextColor());
        deliver("screen", "RenderVoiceInputText", "{\"text\":\"打开中央一套\",\"type\":\"FINAL\"}");
        TestSupport.settle(100);
        assertEquals("打开中央一套", bar.mRenderText.getText().toString());
        TestSupport.settle(2500);
        assertEquals("", bar.mRenderText.getText().toString()); // faded out 2 s after the last text

        // StopListen plays the EXIT clip first; the second of settling covers it.
        deliver("voice_input", "StopListen", "{}");
        TestSupport.settle(1000);
        assertNull(overlay(FullDuplexView.class)); // after the EXIT clip
        assertNull(overlay(VoiceHintView.class));
        assertNotNull(overlay(LaunchView.class)); // the idle bar is back
    }

    @Test
    public void theExitSoundsPlayerIsReleasedWhetherItFailsOrPlaysToItsEnd() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created from now on, so the list size is the
        // number of players made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        for (int round = 0; round < 2; round++) {
            // In round 0 no media info exists, so the player cannot take its source. In round 1
            // every source gets a 500 ms clip.
            if (round == 1) ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
            deliver("voice_input", "Listen", "{}");
            TestSupport.settleUntil(() -> overlay(FullDuplexView.class) != null, 5000);
            deliver("voice_input", "StopListen", "{}"); // the first player fails to take its source (no media for it here), the second plays 0.5 s
            TestSupport.settleUntil(() -> overlay(FullDuplexView.class) == null, 5000); // after the EXIT clip
            // One new player per StopListen. Its END state shows it was released, in both the
            // failing and the playing round.
            assertEquals(round + 1, players.size());
            assertEquals(ShadowMediaPlayer.State.END, players.get(round).getState());
        }
    }

    @Test
    public void aBarAttachedAgainStillFadesItsTextAndShowsItsEyeTip() throws Exception {
        deliver("voice_input", "Listen", "{}");
        TestSupport.settleUntil(() -> overlay(FullDuplexView.class) != null, 5000);
        FullDuplexView bar = overlay(FullDuplexView.class);
        bar.changeFullDuplexAnimType(FullDuplexAnimType.EYE_WITH_TIP); // after the clip that plays
        // Waits until the tip is fully opaque before detaching the bar.
        TestSupport.settleUntil(() -> bar.mEyeTip.getAlpha() == 1f, 5000);
        // it leaves its window while the tip shows, and comes back
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        // removeViewImmediate detaches at once, then addView attaches the same bar again with its
        // old params: a full detach and re-attach cycle.
        windows.removeViewImmediate(bar);
        windows.addView(bar, params);
        TestSupport.settle(100);
        // Set again after re-attaching; the tip must still end fully opaque within 1 s.
        bar.changeFullDuplexAnimType(FullDuplexAnimType.EYE_WITH_TIP);
        TestSupport.settle(1000);
        assertEquals(1f, bar.mEyeTip.getAlpha(), 0f);
        boolean[] dismissed = {false};
        // The third argument is the callback for the fade. After 2.5 s the text must be cleared
        // and the callback run.
        bar.showRenderText("打开中央一套", true, () -> dismissed[0] = true);
        TestSupport.settle(2500);
        assertEquals("", bar.mRenderText.getText().toString());
        assertTrue(dismissed[0]);
        // Stopping here means no full-duplex bar carries into the next test.
        deliver("voice_input", "StopListen", "{}");
        TestSupport.settleUntil(() -> overlay(FullDuplexView.class) == null, 5000);
    }

    @Test
    public void pageStackUploadsTheHintRefreshAndTheLastPageLeavingBringsTheBarBack() throws Exception {
        // registerPage uploads HintsRefreshExpected at once, with a ViewState context that names
        // the page.
        AssistantApi.registerPage("LauncherBrand");
        JSONObject body = lastEvent();
        assertEquals("HintsRefreshExpected", body.getJSONObject("event").getJSONObject("header").getString("name"));
        JSONObject context = body.getJSONArray("clientContext").getJSONObject(0);
        assertEquals("ViewState", context.getJSONObject("header").getString("name"));
        assertEquals("LauncherBrand", context.getJSONObject("payload").getString("pageName"));
        AssistantApi.unRegisterPage("LauncherBrand");
        TestSupport.settle(100);
        assertNull(overlay(VoiceBarView.class)); // it comes back 10 s after the last page left
        // Ten seconds after the last page left, the idle bar is attached again.
        TestSupport.settle(10000);
        VoiceBarView bar = overlay(VoiceBarView.class);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("试试说:  ", TestSupport.text(bar, com.baidu.duer.core.R.id.voice_bar_guide));
        assertTrue(VoiceBarManager.getInstance().isShowing());
        VoiceBarManager.getInstance().hideForce(); // as when the assistant speaks
        TestSupport.settle(100);
        assertNull(overlay(VoiceBarView.class));
    }

    @Test
    public void keywordAndHintRefreshEventsNameTheirPage() throws Exception {
        // Keywords go into the URL percent-encoded as UTF-8. With an empty string, the keywords
        // parameter is dropped entirely.
        AssistantApi.uploadVoiceHintData("LauncherBrand", "电影");
        assertEquals("dueros://user_guide.bot.dueros.ai/pageChanged?page_name=LauncherBrand&keywords=%E7%94%B5%E5%BD%B1",
                lastEvent().getJSONObject("event").getJSONObject("payload").getString("url"));
        AssistantApi.uploadVoiceHintData("LauncherBrand", "");
        assertEquals("dueros://user_guide.bot.dueros.ai/pageChanged?page_name=LauncherBrand",
                lastEvent().getJSONObject("event").getJSONObject("payload").getString("url"));

        // Counted just before two quick calls, so the assert can check that exactly one upload
        // followed.
        int sent = DcsSdkImpl.SENT_EVENTS.size();
        VoiceHintInterceptor.getInstance().getVoiceHintData("VodPage", null);
        VoiceHintInterceptor.getInstance().getVoiceHintData("LivePage", null); // quick calls end in one upload, for the last page
        TestSupport.settle(100);
        assertEquals(sent + 1, DcsSdkImpl.SENT_EVENTS.size());
        // The single upload names the later page, LivePage.
        assertEquals("LivePage", lastEvent().getJSONArray("clientContext").getJSONObject(0).getJSONObject("payload").getString("pageName"));
    }
}
