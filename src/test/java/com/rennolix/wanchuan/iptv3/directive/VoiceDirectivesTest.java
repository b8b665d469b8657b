/*
 * Feeds directive JSON into DcsSdkImpl.deliverDirective, the voice SDK's entry point, and checks
 * what the app's handlers do with it. The handlers start or notify the live player, search the
 * server for a VOD title, set the music stream volume and report events, while a directive with no
 * app handler shows on a card. deliver builds the envelope from a namespace suffix, a name and a
 * payload. nextStarted, lastBroadcast and lastEventPayload read back the started Intent, the
 * newest broadcast of an action and the newest event in SENT_EVENTS. setUp clears SENT_EVENTS, so
 * events left from an earlier test are never read as this test's.
 */
package com.rennolix.wanchuan.iptv3.directive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.commons.dcs.handler.DirectiveHandlers;
import com.baidu.duer.dcs.framework.DcsSdkImpl;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.services.TVRecognitionListener;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerActivity;
import com.rennolix.wanchuan.iptv3.activity.vod.VodNewActivity;
import com.rennolix.wanchuan.iptv3.activity.vod.VodPlayerActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import hotelserver.HotelServer;

/** V3: directives that arrive at the voice SDK stand-in's entry reach the app's handlers, which act on the hotel app. */
@RunWith(RobolectricTestRunner.class)
public class VoiceDirectivesTest {
    /**
     * Prefix of every namespace, so the tests pass only the last part, as in NS +
     * "speaker_controller".
     */
    private static final String NS = "ai.dueros.device_interface.";
    private final Application app = RuntimeEnvironment.getApplication();
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        // SENT_EVENTS is static and outlives a test, so it is emptied before each one;
        // lastEventPayload reads its final entry.
        DcsSdkImpl.SENT_EVENTS.clear();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    /**
     * Builds the envelope with messageId "m-" plus the name and a fixed dialogRequestId; the
     * payload is pasted in as raw JSON, so it must be object text such as "{}". Returns
     * deliverDirective's result unchanged.
     */
    private static boolean deliver(String namespace, String name, String payload) {
        return DcsSdkImpl.deliverDirective("{\"directive\":{\"header\":{\"namespace\":\"" + NS + namespace + "\",\"name\":\"" + name
                + "\",\"messageId\":\"m-" + name + "\",\"dialogRequestId\":\"d1\"},\"payload\":" + payload + "}}");
    }

    private Intent nextStarted() throws InterruptedException {
        // A one-element array lets the lambda keep the Intent it polled, since a lambda cannot
        // assign a local; the poll stops at the first started activity or after 10000 ms, and
        // next[0] stays null if none appears.
        Intent[] next = new Intent[1];
        TestSupport.settleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Walks from the end so the newest broadcast with the action wins; returns null when none
        // matches.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    private static JSONObject lastEventPayload(String name) throws Exception {
        // Takes the newest sent event and fails if its header name differs, so an event sent later
        // by another handler is not mistaken for this one.
        JSONObject event = new JSONObject(DcsSdkImpl.SENT_EVENTS.get(DcsSdkImpl.SENT_EVENTS.size() - 1)).getJSONObject("event");
        assertEquals(name, event.getJSONObject("header").getString("name"));
        return event.getJSONObject("payload");
    }

    @Test
    public void switchChannelOpensTheLivePlayerOnceOrSwitchesTheShownOne() throws Exception {
        assertTrue(deliver("tv_live", "SwitchChannelByNumber", "{\"channelNumber\":\"2\"}"));
        Intent live = nextStarted();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        // The spoken channel number arrives as the string extra dest_prg_info.
        assertEquals("2", live.getStringExtra("dest_prg_info"));
        TestSupport.settle(500);
        // Half a second later there is no second start, so one directive opens the player once.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Marked as on the live page, a name switch is broadcast to the shown player instead of
        // starting an activity, with channel 4 in dest_prg and the name in dest_prg_info.
        BaseApplication.getInstance().setInLivePrgPage(true);
        deliver("tv_live", "SwitchChannelByName", "{\"channelName\":\"湖南卫视\"}");
        Intent change = lastBroadcast("com.rennolix.wanchuan.iptv3.LIVE_PRG_CHANGE");
        assertEquals(4, change.getIntExtra("dest_prg", 0));
        assertEquals("湖南卫视", change.getStringExtra("dest_prg_info"));

        // numbers past the channel list and unknown names switch nothing; the name is told to the guest
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        deliver("tv_live", "SwitchChannelByNumber", "{\"channelNumber\":\"99\"}");
        deliver("tv_live", "SwitchChannelByName", "{\"channelName\":\"天气频道\"}");
        TestSupport.settle(200);
        // The count taken before the two failed directives must not grow.
        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
        assertEquals("Programme 天气频道 was not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchVideoPlaysTheTitleFoundOnTheServer() throws Exception {
        // The settings are loaded before the search is delivered.
        TestSupport.loadSettings();
        assertTrue(deliver("video_on_demand_raw_intent", "SearchVideo", "{\"name\":\"海湾日落\"}"));
        Intent play = nextStarted();
        assertEquals(VodPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("海湾日落", play.getStringExtra("vod_program_name"));
        // A title found on the server arrives with its name and a non-empty list of URLs.
        assertTrue(play.getParcelableArrayListExtra("vod_program_urls").size() > 0);

        deliver("video_on_demand_raw_intent", "SearchVideo", "{\"name\":\"无此影片\"}");
        // The search goes to the server, so the toast is polled for up to 10000 ms rather than
        // read at once.
        TestSupport.settleUntil(() -> "Programme 无此影片 was not found".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("Programme 无此影片 was not found", ShadowToast.getTextOfLatestToast());
        // A payload with no name opens the VOD list screen instead of searching.
        deliver("video_on_demand_raw_intent", "SearchVideo", "{}");
        assertEquals(VodNewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void speakerDirectivesSetTheMusicStreamAndReportIt() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volumes are checked as parts of this maximum with integer division; for example a
        // maximum of 15 gives 15 * 60 / 100 = 9 for SetVolume 60.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertTrue(deliver("speaker_controller", "SetVolume", "{\"volume\":60}"));
        assertEquals(max * 60 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(max * 60 / 100, lastEventPayload("VolumeChanged").getInt("volume"));
        // The speaker module's client context, reached through AssistantApi, must carry the same
        // volume as the stream and the VolumeChanged event.
        JSONObject state = new JSONObject(AssistantApi.getModuleManager().getDeviceModule(NS + "speaker_controller").clientContext().getPayload().toString());
        assertEquals(max * 60 / 100, state.getInt("volume"));

        // AdjustVolume -1 lowers by a tenth of the maximum: with a maximum of 15, 9 - 15 / 10 = 8.
        deliver("speaker_controller", "AdjustVolume", "{\"volume\":-1}");
        assertEquals(max * 60 / 100 - max / 10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Mute sets the stream to 0 and reports muted; unmute brings back the volume from before,
        // 8 in the example.
        deliver("speaker_controller", "SetMute", "{\"mute\":true}");
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(lastEventPayload("MuteChanged").getBoolean("muted"));
        deliver("speaker_controller", "SetMute", "{\"mute\":false}");
        assertEquals(max * 60 / 100 - max / 10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void systemPlayerControlAndAppDirectivesReachTheirHandlers() {
        // The recognition listener sits in a field of the callback, so ReflectionHelpers reads
        // mRecognitionListener to reach its DirectiveHandlers.
        TVRecognitionListener listener = ReflectionHelpers.getField(AssistantApi.getRecognitionCallback(), "mRecognitionListener");
        DirectiveHandlers handlers = listener.directiveHandlers;
        assertTrue(handlers.getNamespaceHandler(NS + "extensions.tv_system_control") instanceof XTVSystemDirectiveHandler);
        assertTrue(handlers.getNamespaceHandler(NS + "extensions.tv_player_control") instanceof XTVPlayerControlDirectiveHandler);
        assertTrue(handlers.getNamespaceHandler(NS + "speaker_controller") instanceof XTVSpeakerControllerDirectiveHandlerHisense);

        // These three only have to be accepted; TryLaunchApp's effect shows as a log line under
        // the tag "----" containing handleTryLaunchApp.
        assertTrue(deliver("extensions.tv_system_control", "NextPage", "{}"));
        assertTrue(deliver("extensions.tv_player_control", "Pause", "{}"));
        assertTrue(deliver("app", "TryLaunchApp", "{\"appName\":\"电视助手\"}"));
        assertTrue(ShadowLog.getLogsForTag("----").stream().anyMatch(log -> log.msg.contains("handleTryLaunchApp")));
    }

    @Test
    public void aDirectiveWithNoHandlerOfTheAppShowsOnTheMockCard() throws Exception {
        // app_launcher has no handler of the app, so the SDK's own card shows the directive; its
        // text is gathered from every overlay window.
        assertTrue(deliver("app_launcher", "LaunchApp", "{\"packageName\":\"com.example.tv\"}"));
        TestSupport.settle(500);
        StringBuilder shown = new StringBuilder();
        for (View window : TestSupport.overlays()) collectText(window, shown);
        assertTrue(shown.toString(), shown.toString().contains("Directive handle"));
        assertTrue(shown.toString(), shown.toString().contains("name=LaunchApp"));
    }

    /**
     * Appends the text of each shown TextView, depth first; hidden ViewGroups are still walked,
     * but isShown checks every ancestor, so their TextViews add nothing.
     */
    private static void collectText(View v, StringBuilder out) {
        if (v instanceof TextView && v.isShown()) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectText(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }
}
