/*
 * Tests AssistantApi inside the app under Robolectric and checks its output through static
 * recording lists: DcsSdkImpl.SENT_EVENTS, QUERIES and TTS_TEXTS, and CrabLite.UPLOADED_FILES.
 * Each test starts a local HotelServer and shuts it down afterwards. setUp empties the lists and
 * resets the bind manager's state, because both outlast a single test. Sent events are read back
 * as JSON bodies holding a clientContext array and an event object, through lastEvent and
 * contextNames.
 */
package com.baidu.duer.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;

import com.baidu.crabsdk.lite.CrabLite;
import com.baidu.duer.dcs.framework.DcsSdkImpl;
import com.baidu.duer.framework.bind.AssistantBindState;
import com.baidu.duer.framework.login.AssistantLoginState;
import com.baidu.duer.modules.voicebar.LaunchView;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import hotelserver.BindService;
import hotelserver.HotelServer;

/** V1 start-up, V2 text query and speech, V9 events with their client context and the crash-log upload: the app's assistant against the voice SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AssistantApiTest {
    /**
     * Common prefix of every module namespace; tests append the module name, as in NS + "screen".
     */
    private static final String NS = "ai.dueros.device_interface.";
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        // These lists are static and keep entries from earlier tests unless cleared.
        DcsSdkImpl.SENT_EVENTS.clear();
        DcsSdkImpl.QUERIES.clear();
        DcsSdkImpl.TTS_TEXTS.clear();
        CrabLite.UPLOADED_FILES.clear();
        // The bind manager outlives the test's application: an answer still on its way when an earlier test ended
        // was lost with that test's main looper, and would leave it Loading for good.
        ReflectionHelpers.<MutableLiveData<?>>getField(AssistantApi.getBindManager(), "_bindState").setValue(null);
        server = TestSupport.startServer();
    }

    /**
     * Reads the current value of the bind manager's LiveData without observing it.
     */
    private static AssistantBindState bindState() {
        return AssistantApi.getBindManager().getBindState().getValue();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    /** The last event sent to the stand-in: {"clientContext":[...],"event":{...}}. */
    private static JSONObject lastEvent() throws Exception {
        List<String> sent = DcsSdkImpl.SENT_EVENTS;
        // Throws if nothing has been sent, which fails the test.
        return new JSONObject(sent.get(sent.size() - 1));
    }

    private static String contextNames(JSONObject body) throws Exception {
        StringBuilder names = new StringBuilder();
        JSONArray contexts = body.getJSONArray("clientContext");
        for (int i = 0; i < contexts.length(); i++) {
            // Each name is followed by one space, so a lone context gives "ViewState " as asserted
            // below.
            names.append(contexts.getJSONObject(i).getJSONObject("header").getString("name")).append(' ');
        }
        return names.toString();
    }

    @Test
    public void appStartsTheAssistantLoggedInWithItsModulesVoiceBarAndARefusedBind() throws Exception {
        assertEquals(IptvUtil.getMacAddress(RuntimeEnvironment.getApplication()), AssistantApi.getConfig().getMacAddress());
        // The eight device modules the app registers at start-up, each looked up under NS, with
        // the module name as the failure message.
        for (String module : new String[]{"tv_live", "speaker_controller", "app", "video_on_demand_raw_intent", "screen",
                "extensions.tv_system_control", "extensions.tv_player_control", "extensions.business"}) {
            assertNotNull(module, AssistantApi.getModuleManager().getDeviceModule(NS + module));
        }
        assertTrue(AssistantApi.getLoginManager().getLoginState().getValue() instanceof AssistantLoginState.Success);
        TestSupport.settle(100);
        assertTrue(TestSupport.overlays().stream().anyMatch(v -> v instanceof LaunchView));

        // the maker's licence service, reached here only through the https proxy setting, refuses
        int refused = BindService.REFUSED.get();
        AssistantApi.getBindManager().queryBindStatus();
        // Polls for up to 15 seconds until there is both a new refusal and the Failure state.
        TestSupport.settleUntil(() -> BindService.REFUSED.get() > refused && bindState() instanceof AssistantBindState.Failure, 15000);
        assertTrue(bindState() instanceof AssistantBindState.Failure);
    }

    @Test
    public void tvBindStatusSyncAsksTheUrlItCarriesAndReportsTheRefusal() throws Exception {
        // Lets the query started with the app finish first, so the Failure checked below comes
        // from the directive.
        TestSupport.settleUntil(() -> bindState() != AssistantBindState.Loading.INSTANCE, 15000); // this start's own query
        assertTrue(DcsSdkImpl.deliverDirective("{\"directive\":{\"header\":{\"namespace\":\"" + NS + "extensions.business\","
                + "\"name\":\"TvBindStatusSync\",\"messageId\":\"m1\"},\"payload\":{\"url\":\"http://" + server.address()
                + "/business/emp/thirdparty/tv/bindStatus\",\"token\":\"t1\"}}}"));
        // Querying the URL the directive carries, on the local server, ends in a Failure with code
        // 403. Waiting on that exact code avoids matching an earlier Failure.
        TestSupport.settleUntil(() -> bindState() instanceof AssistantBindState.Failure
                && ((AssistantBindState.Failure) bindState()).getErrorCode() == 403, 15000);
        assertEquals(403, ((AssistantBindState.Failure) bindState()).getErrorCode());
        JSONObject event = lastEvent().getJSONObject("event");
        // The failure also goes out to the assistant as a TvBindStatusSyncFailed event that echoes
        // the directive's token.
        assertEquals("TvBindStatusSyncFailed", event.getJSONObject("header").getString("name"));
        assertEquals("t1", event.getJSONObject("payload").getString("token"));
    }

    @Test
    public void textQueryAndSpeechReachTheSdk() {
        AssistantApi.getCommonHandler().sendQuery("今天天气怎么样");
        // An empty query is not passed on, so QUERIES holds only the first one.
        AssistantApi.getCommonHandler().sendQuery("");
        assertEquals(List.of("今天天气怎么样"), DcsSdkImpl.QUERIES);

        AssistantApi.getCommonHandler().speakOnlineTts("你好");
        AssistantApi.getCommonHandler().speakOfflineTts("再见");
        // Online and offline speech are both recorded, in call order, but a null text is not.
        AssistantApi.getCommonHandler().speakOnlineTts(null);
        assertEquals(List.of("你好", "再见"), DcsSdkImpl.TTS_TEXTS);
    }

    @Test
    public void eventsLinkClicksAndPlayStatusCarryTheirClientContext() throws Exception {
        // A context registered here is attached to later events of other namespaces, next to the
        // ViewState context.
        AssistantApi.getEventHandler().registerClientContext(NS + "speaker_controller", "VolumeState", "{\"volume\":7,\"muted\":false}");
        AssistantApi.getEventHandler().uploadEvent(NS + "extensions.hotel", "RoomServiceOrdered", "{\"item\":\"tea\"}");
        JSONObject body = lastEvent();
        assertEquals("RoomServiceOrdered", body.getJSONObject("event").getJSONObject("header").getString("name"));
        assertEquals("tea", body.getJSONObject("event").getJSONObject("payload").getString("item"));
        assertTrue(contextNames(body), contextNames(body).contains("VolumeState"));
        assertTrue(contextNames(body), contextNames(body).contains("ViewState"));

        // a TV module's own event goes out through the module, without the context
        AssistantApi.getEventHandler().uploadEvent(NS + "speaker_controller", "VolumeChanged", "{\"volume\":7}");
        // An event in the speaker_controller namespace itself goes out with an empty clientContext
        // array.
        assertEquals(0, lastEvent().getJSONArray("clientContext").length());

        AssistantApi.getEventHandler().uploadLinkClickedEvent("{\"url\":\"dueros://hotel/menu\",\"token\":\"k\"}");
        body = lastEvent();
        assertEquals("LinkClicked", body.getJSONObject("event").getJSONObject("header").getString("name"));
        assertEquals("dueros://hotel/menu", body.getJSONObject("event").getJSONObject("payload").getString("url"));
        // A link click carries only ViewState, without the registered VolumeState.
        assertEquals("ViewState ", contextNames(body));

        AssistantApi.getEventHandler().sendPlayStatus("CommandIssuedPause");
        body = lastEvent();
        assertEquals("CommandIssuedPause", body.getJSONObject("event").getJSONObject("header").getString("name"));
        assertTrue(contextNames(body).contains("VolumeState"));
        // sendPlayStatus sends CommandIssuedPause but nothing for "Rewind", so the count of sent
        // events stays the same.
        int sent = DcsSdkImpl.SENT_EVENTS.size();
        AssistantApi.getEventHandler().sendPlayStatus("Rewind");
        assertEquals(sent, DcsSdkImpl.SENT_EVENTS.size());
    }

    @Test
    public void crashLogUploadSendsTheZippedLogs() {
        // Exactly one file, a .7z archive, is handed to CrabLite and is deleted after the upload.
        AssistantApi.getCrabManager().uploadLog();
        assertEquals(1, CrabLite.UPLOADED_FILES.size());
        assertTrue(CrabLite.UPLOADED_FILES.get(0).endsWith(".7z"));
        assertFalse(new java.io.File(CrabLite.UPLOADED_FILES.get(0)).exists()); // removed once sent
    }

    @Test
    public void systemNoResultDirectiveIsDroppedAndTheAppsInterceptorComesFirst() {
        // A system NoResult directive, given here without the outer "directive" wrapper, is
        // dropped, and deliverDirective returns false.
        assertFalse(DcsSdkImpl.deliverDirective("{\"header\":{\"namespace\":\"" + NS + "system\",\"name\":\"NoResult\"},\"payload\":{}}"));
        // An interceptor that returns true takes even a tv_live directive, so deliverDirective
        // returns false for it too.
        new AssistantApi().setDirectiveInterceptor(directive -> true);
        assertFalse(DcsSdkImpl.deliverDirective("{\"header\":{\"namespace\":\"" + NS + "tv_live\",\"name\":\"SwitchChannelByNumber\"},"
                + "\"payload\":{\"channelNumber\":\"2\"}}"));
        // The interceptor set through a new AssistantApi instance still affects later deliveries,
        // so it is cleared for the other tests.
        new AssistantApi().setDirectiveInterceptor(null);
    }
}
