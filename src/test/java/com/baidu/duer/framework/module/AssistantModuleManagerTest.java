/*
 * Delivers directives through DcsSdkImpl.deliverDirective, each wrapped by deliver in the
 * {"directive":{header,payload}} envelope under NS, and checks what the device modules do with
 * them. appHandles reaches the app's DirectiveHandlers through the recognition listener's private
 * field. It registers a namespace handler that records "namespace/name" in reached, so a test can
 * see which directives go on to the app. Answer events are read from DcsSdkImpl.SENT_EVENTS,
 * settings state from the module's client context, and tv_system_control's effects from local
 * broadcasts.
 */
package com.baidu.duer.framework.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.baidu.duer.commons.dcs.handler.Directive;
import com.baidu.duer.commons.dcs.handler.DirectiveHandlerCallback;
import com.baidu.duer.commons.dcs.handler.DirectiveNamespaceHandler;
import com.baidu.duer.dcs.framework.DcsSdkImpl;
import com.baidu.duer.core.R;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.services.TVRecognitionListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** V8: a directive of each device module's namespace, delivered at the voice SDK stand-in's entry, reaches its listener and its effect. */
@RunWith(RobolectricTestRunner.class)
public class AssistantModuleManagerTest {
    private static final String NS = "ai.dueros.device_interface.";
    private final Application app = RuntimeEnvironment.getApplication();
    /** "namespace/name" of each directive that reached the app's directive handlers. */
    private final List<String> reached = new ArrayList<>();

    @Before
    public void setUp() {
        // SENT_EVENTS is static, and clearing it keeps lastEvent from reading an earlier test's
        // event.
        DcsSdkImpl.SENT_EVENTS.clear();
    }

    private static boolean deliver(String namespace, String name, String payload) {
        // The messageId is "m-" plus the name, and the dialogRequestId is always "d1"; answer
        // events are later checked to copy both.
        return DcsSdkImpl.deliverDirective("{\"directive\":{\"header\":{\"namespace\":\"" + NS + namespace + "\",\"name\":\"" + name
                + "\",\"messageId\":\"m-" + name + "\",\"dialogRequestId\":\"d1\"},\"payload\":" + payload + "}}");
    }

    /** The app's handler of a namespace (as BaseApplication registers its own) keeps what reaches it. */
    private void appHandles(String namespace) {
        // Reads the recognition callback's private mRecognitionListener by reflection to get at
        // its directiveHandlers.
        TVRecognitionListener listener = ReflectionHelpers.getField(AssistantApi.getRecognitionCallback(), "mRecognitionListener");
        listener.directiveHandlers.registerNamespaceHandler(NS + namespace, new DirectiveNamespaceHandler() {
            @Override
            public void handle(Directive directive, DirectiveHandlerCallback callback) {
                // Stores the namespace without NS, as in "alerts/SetAlert".
                reached.add(directive.namespace.substring(NS.length()) + "/" + directive.name);
            }
        });
    }

    private static JSONObject lastEvent(String name) throws Exception {
        // Takes the last sent event and fails unless its header name matches, so a missing answer
        // shows up as a wrong name.
        JSONObject event = new JSONObject(DcsSdkImpl.SENT_EVENTS.get(DcsSdkImpl.SENT_EVENTS.size() - 1)).getJSONObject("event");
        assertEquals(name, event.getJSONObject("header").getString("name"));
        return event;
    }

    @Test
    public void aDirectiveOfEachModuleClosesTheWindowAndGoesOnToTheApp() {
        // One directive per module namespace, with alerts and the video call namespace each
        // appearing twice.
        String[][] directives = {
                {"alerts", "SetAlert", "{\"token\":\"a1\",\"type\":\"ALARM\",\"scheduledTime\":\"2026-12-17T07:00:00+08:00\",\"assets\":[],\"assetPlayOrder\":[]}"},
                {"alerts", "DeleteAlert", "{\"token\":\"a1\"}"},
                {"extensions.thirdparty_video_call", "InitiateCall", "{}"},
                {"extensions.thirdparty_video_call", "HangUpCall", "{}"},
                {"extensions.composite_results", "RenderCompositeExtendedCards", "{}"},
                {"extensions.music_recognition", "StartRecordAndRecognizeAudio", "{\"recognizeType\":\"MUSIC\",\"token\":\"r1\"}"},
                {"extensions.voice_print", "VoicePrintStatus", "{}"},
                {"extensions.commercial", "SkipAdvertisement", "{}"},
                {"extensions.input_method_mode", "InputText", "{\"text\":\"你好\"}"},
                {"extensions.asr", "InputText", "{\"text\":\"你好\"}"},
                {"extensions.application", "AppControl", "{\"appName\":\"电视助手\",\"intetnName\":\"open\",\"slot\":[]}"},
                {"extensions.local_audio_player", "SearchAndPlayMusic", "{\"query\":\"月亮代表我的心\"}"},
                {"display_controller", "SetBrightness", "{\"brightness\":50}"},
                {"settings", "SetChildFriendlyMode", "{\"childFriendlyMode\":true}"},
                {"video_player", "Stop", "{}"},
                {"extensions.user_guide", "ShowGuideTips", "{}"},
                {"system", "Exit", "{}"},
        };
        // appHandles runs once per row, so a namespace listed twice is registered twice. The final
        // size check shows that each delivery still adds exactly one entry.
        for (String[] d : directives) appHandles(d[0]);
        for (String[] d : directives) {
            // Opening a card first gives each directive a visible window to close.
            AssistantApi.getUiManager().showTextBasicCard("…");
            assertTrue(d[0], AssistantApi.getUiManager().isWindowVisible());
            assertTrue(d[0], deliver(d[0], d[1], d[2]));
            assertFalse(d[0] + " closes the window", AssistantApi.getUiManager().isWindowVisible());
            // The directive also went on to the app's handler.
            assertEquals(d[0] + "/" + d[1], reached.get(reached.size() - 1));
        }
        assertEquals(directives.length, reached.size());
    }

    @Test
    public void smartHomeRequestsAreAnsweredSucceededOrFailed() throws Exception {
        appHandles("extensions.smarthome");
        // A request with version and requestBody is answered with SmarthomeRequestSucceeded, which
        // carries its token and the envelope's dialogRequestId. The directive also goes on to the
        // app.
        deliver("extensions.smarthome", "DoSmarthomeRequest", "{\"token\":\"s1\",\"version\":\"1\",\"requestBody\":\"{\\\"device\\\":\\\"light\\\"}\"}");
        assertEquals("s1", lastEvent("SmarthomeRequestSucceeded").getJSONObject("payload").getString("token"));
        assertEquals("d1", lastEvent("SmarthomeRequestSucceeded").getJSONObject("header").getString("dialogRequestId"));
        assertEquals(List.of("extensions.smarthome/DoSmarthomeRequest"), reached);

        // With only a token, the module answers SmarthomeRequestFailed and does not pass the
        // directive on.
        deliver("extensions.smarthome", "DoSmarthomeRequest", "{\"token\":\"s2\"}");
        assertEquals("s2", lastEvent("SmarthomeRequestFailed").getJSONObject("payload").getString("token"));
        assertEquals("the incomplete request stays with the assistant", 1, reached.size());
    }

    @Test
    public void settingsModesAnswerWithTheirChangedEventsAndClientContext() throws Exception {
        // Each Set directive is answered by its Changed event, which carries the new value and the
        // messageId copied from the directive.
        deliver("settings", "SetDoNotDisturbMode", "{\"doNotDisturbMode\":true}");
        JSONObject event = lastEvent("DoNotDisturbModeChanged");
        assertTrue(event.getJSONObject("payload").getBoolean("doNotDisturbMode"));
        assertEquals("m-SetDoNotDisturbMode", event.getJSONObject("header").getString("messageId"));
        deliver("settings", "SetChildFriendlyMode", "{\"childFriendlyMode\":true}");
        assertTrue(lastEvent("ChildFriendlyModeChanged").getJSONObject("payload").getBoolean("childFriendlyMode"));
        deliver("settings", "SetVoiceInteractionMode", "{\"mode\":\"FULL_DUPLEX\"}");
        assertEquals("FULL_DUPLEX", lastEvent("VoiceInteractionModeChanged").getJSONObject("payload").getString("mode"));

        // The module's client context payload is turned into JSON with fastjson and read back, and
        // both modes set above must be true there.
        JSONObject state = new JSONObject(com.alibaba.fastjson.JSON.toJSONString(
                AssistantApi.getModuleManager().getDeviceModule(NS + "settings").clientContext().getPayload()));
        assertTrue(state.toString(), state.getBoolean("doNotDisturbMode") && state.getBoolean("childFriendlyMode"));
    }

    @Test
    public void tvSystemControlTellsThePagesThroughBroadcasts() {
        // what the video list, its page switcher and the gallery hear, in the form their receivers read
        List<String> told = new ArrayList<>();
        // Registered on LocalBroadcastManager for the action the pages listen on. Each broadcast
        // becomes "TYPE INDEX", plus row and column when a row index extra is present, with -1
        // standing for a missing extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                told.add(i.getStringExtra("TYPE_EXTRA") + " " + i.getIntExtra("INDEX_EXTRA", -1)
                        + (i.hasExtra("ROW_INDEX_EXTRA") ? " row " + i.getIntExtra("ROW_INDEX_EXTRA", -1) + " column " + i.getIntExtra("COL_INDEX_EXTRA", -1) : ""));
            }
        }, new IntentFilter("com.baidu.muses.vera.action.BASE_ACTIVITY_UI_CONTROLLER_ACTION"));
        // One GotoItem yields three broadcasts: its index 3, the item number 7 taken from the url,
        // and a "columnRow" one with rowIndex 1 and colIndex 2 but no index, so -1.
        deliver("extensions.tv_system_control", "GotoItem", "{\"index\":3,\"url\":\"page=vod&item=7\",\"rowIndex\":1,\"colIndex\":2}");
        deliver("extensions.tv_system_control", "GotoPage", "{\"value\":2}");
        // PreviousPage carries no index, so it is read as -1.
        deliver("extensions.tv_system_control", "PreviousPage", "{}");
        // LocalBroadcastManager delivers through the main looper, so the looper is run before the
        // list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("GotoItem 3", "GotoItem 7", "columnRow -1 row 1 column 2", "GotoPage 2", "PreviousPage -1"), told);
    }

    @Test
    public void aGotoItemWhoseUrlNamesNoItemNumberStillClosesTheWindowAndGoesOnToTheApp() {
        appHandles("extensions.tv_system_control");
        AssistantApi.getUiManager().showTextBasicCard("…");
        // The url's item value is not a number, yet the directive is still accepted, closes the
        // window and reaches the app.
        assertTrue(deliver("extensions.tv_system_control", "GotoItem", "{\"url\":\"page=vod&item=first\"}"));
        assertFalse(AssistantApi.getUiManager().isWindowVisible());
        assertEquals(List.of("extensions.tv_system_control/GotoItem"), reached);
    }
}
