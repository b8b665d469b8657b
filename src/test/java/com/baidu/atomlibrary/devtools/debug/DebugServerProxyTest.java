/*
 * Connects the engine's debug proxy, built by AtomDebugger with the swan websocket client, to a
 * local DebugServer and checks the traffic in both directions. setUp starts the hotel and debug
 * servers, builds the host and installs the client creator; tearDown destroys any proxy first,
 * then closes the host and engine, clears the creator and stops both servers. Most tests call
 * showThroughDebugger before ask, so that requests reach a connected proxy with a rendered page to
 * describe. The server records each frame it receives as a line prefixed by its path, such as
 * page/entry or debugger/channel-1, and received counts those lines.
 */
package com.baidu.atomlibrary.devtools.debug;

import static com.baidu.atomlibrary.AtomTestHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.baidu.atomlibrary.AtomTestHost;
import com.baidu.atomlibrary.devtool.AtomDebugger;
import com.baidu.atomlibrary.devtool.IDebugProxy;
import com.baidu.atomlibrary.devtools.websocket.SimpleSession;
import com.baidu.duer.swan.debugger.CustomWebSocketClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rennolix.wanchuan.iptv3.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import debugserver.DebugServer;
import hotelserver.HotelServer;

/**
 * Job A5: the debug proxy created as the swan debugger creates it for the debug URL (on the swan
 * side's websocket client), against the debug server stand-in: the handshake and heartbeat, a page
 * whose JS runs in the debugger, and the element inspector's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugServerProxyTest {
    /** A box with a class rule, an inline width and an attribute the page changes when resumed; a text node. */
    private static final String PAGE = "Atom.addStyles('', [{classList: ['box'], styles: {height: '40px'}}]);\n"
            + "var root = document.createElement('view').setStyles({padding: '10px', 'background-color': '#000000'});\n"
            + "var box = root.appendChild(document.createElement('view').setClass('box').setStyle('width', '50px'));\n"
            + "box.setAttribute('name', 'first');\n"
            + "var label = root.appendChild(document.createElement('text').setText('Ready'));\n"
            + "root.appendChild(document.createElement('text')).appendChild(document.createTextNode('Note'));\n"
            + "Atom.on('resume', function () { box.setAttribute('name', 'second'); label.setText('Resumed'); });\n"
            + "Atom.pageManager.open(root, false);\n";

    /**
     * Serves the sample page and its assets.
     */
    private HotelServer hotel;
    /**
     * Records every frame it receives and sends inspector requests whose replies come back as
     * futures.
     */
    private DebugServer debugger;
    private AtomTestHost host;
    /**
     * Set only by tests that create a proxy, so that tearDown can destroy it; it stays null in the
     * bridge-only test.
     */
    private IDebugProxy proxy;

    @Before
    public void setUp() throws Exception {
        hotel = TestSupport.startServer();
        debugger = DebugServer.start();
        host = new AtomTestHost();
        // The proxy builds its websocket through this static creator; tearDown resets it to null
        // so it does not carry into other tests.
        AtomDebugger.setInspectorWSClientCreator(CustomWebSocketClient::new);
    }

    @After
    public void tearDown() throws Exception {
        // The bridge test never makes a proxy.
        if (proxy != null) {
            proxy.destroy();
        }
        host.close();
        AtomDebugger.setInspectorWSClientCreator(null);
        debugger.shutdown();
        hotel.shutdown();
    }

    /** As the debug-URL broadcast does: the proxy, then at once a page rendered with it. */
    private void showThroughDebugger(String content, String shownText) throws Exception {
        // The proxy is created just before rendering, as the debug-URL broadcast does;
        // host.debugProxy hands it to the engine in render.
        proxy = AtomDebugger.createDebugProxy(RuntimeEnvironment.getApplication(), debugger.url());
        host.debugProxy = proxy;
        host.render(content, null);
        // The page's JS runs over the websocket, so this wait is longer than the others.
        TestSupport.settleUntil(() -> withText(host.container, shownText) != null, 20000);
        assertEquals(IDebugProxy.Status.connected, proxy.getStatus());
        assertNotNull(withText(host.container, shownText));
        // No exception reached the page's render listener.
        assertEquals("", host.errors.toString());
    }

    private JsonObject ask(String method, JsonObject params) throws Exception {
        // Polled with settleUntil for up to 10 s, so the get below only ever reads a finished
        // future.
        CompletableFuture<JsonObject> answer = debugger.request(method, params);
        TestSupport.settleUntil(answer::isDone, 10000);
        return answer.get();
    }

    private static JsonObject nodeId(int id) {
        JsonObject params = new JsonObject();
        params.addProperty("nodeId", id);
        return params;
    }

    private static JsonObject child(JsonObject node, int index) {
        return node.getAsJsonArray("children").get(index).getAsJsonObject();
    }

    /**
     * Turns a protocol list into a map. With name null the list is flat, alternating key and
     * value, so each loop step reads two entries through ++i; for example
     * ["name","first","class","box"] gives {name=first, class=box}. Otherwise each entry is an
     * object whose name and value fields give the key and the value.
     */
    private static Map<String, String> pairs(JsonArray list, String name, String value) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            if (name == null) {
                map.put(list.get(i).getAsString(), list.get(++i).getAsString());
            } else {
                JsonObject item = list.get(i).getAsJsonObject();
                map.put(item.get(name).getAsString(), item.get(value).getAsString());
            }
        }
        return map;
    }

    /**
     * Counts the received lines that contain the text, not only exact matches.
     */
    private long received(String text) {
        return debugger.received().stream().filter(line -> line.contains(text)).count();
    }

    @Test
    public void aSessionThatClosesBeforeTheReplyEndsEachWait() throws Exception {
        // The bridge runs with no server at all: the session is faked and the runtime pointer is
        // set to 1.
        DebugBridge bridge = new DebugBridge();
        bridge.setRuntimePtr(1);
        boolean[] open = {true};
        // The session reports open until the first send and closed afterwards, like a debugger
        // that leaves before it answers.
        bridge.setSession(new SimpleSession() {
            @Override
            public boolean isOpen() {
                return open[0];
            }

            @Override
            public void sendText(String payload) {
                open[0] = false; // the debugger goes away before it answers
            }
        });
        // Each call runs off the test thread with a 5 s limit, so a wait that ignored the closed
        // session fails by timeout instead of hanging; initFramework gives -1.
        assertEquals(-1, (int) CompletableFuture.supplyAsync(() -> bridge.initFramework("", 1)).get(5, TimeUnit.SECONDS));
        // Reopened before each call so that the next send closes it again.
        open[0] = true;
        // The consume queue comes back as "[]" once the session closes.
        assertEquals("[]", CompletableFuture.supplyAsync(() -> bridge.getConsumeQueue("[]", 1)).get(5, TimeUnit.SECONDS));
        open[0] = true;
        // execJs also gives -1.
        assertEquals(-1, (int) CompletableFuture.supplyAsync(() -> bridge.execJs("", "index.js", 1)).get(5, TimeUnit.SECONDS));
    }

    @Test
    public void thePageRunsInTheDebuggerOnceTheHandshakeConnects() throws Exception {
        // hotel_page.js with the hotel server's address put in; the page shows 'Press OK'.
        showThroughDebugger(AtomTestHost.sample(hotel, "hotel_page.js"), "Press OK");
        // The very first frame, on the entry path, asks for a channel id; later traffic goes on
        // channel-1.
        assertEquals("page/entry {\"method\":\"AtomDebug.applyChannelId\"}", debugger.received().get(0));
        // The device registers once on that channel, as an Android platform.
        assertEquals(1, debugger.received().stream().filter(line -> line.startsWith("debugger/channel-1 ")
                && line.contains("AtomDebug.registerDevice") && line.contains("\"platform\":\"Android\"")).count());
        // The JS runtime is initialised exactly once.
        assertEquals(1, received("AtomDebug.initJSRuntime"));
        // The page script is sent once, under the source URL index.js.
        assertTrue(received("\"sourceUrl\":\"index.js\"") == 1);
        // At least two heartbeats show they repeat after the connection instead of being sent
        // once.
        TestSupport.settleUntil(() -> received("debugger/channel-1 {\"method\":\"heartbeat\"}") >= 2, 5000);
        assertTrue(received("debugger/channel-1 {\"method\":\"heartbeat\"}") >= 2);

        // an event goes to the page's handler in the debugger, and its commands come back
        View key = withText(host.container, "Press OK");
        // Focus is a native event; the page's handler runs in the debugger, and its commands come
        // back and change the text to 'Focused'.
        key.requestFocus();
        TestSupport.settleUntil(() -> "Focused".contentEquals(((TextView) key).getText()), 5000);
        assertEquals("Focused", ((TextView) key).getText().toString());
    }

    @Test
    public void theInspectorAnswersWithTheNodeTreeAndANodesAttributesAndStyles() throws Exception {
        showThroughDebugger(PAGE, "Ready");
        // The tree starts at a #document node, nodeType 9 in DOM numbering, whose first child is
        // named root.
        JsonObject document = ask("DOM.getDocument", null).getAsJsonObject("result").getAsJsonObject("root");
        assertEquals("#document", document.get("nodeName").getAsString());
        assertEquals(9, document.get("nodeType").getAsInt());
        // document, then root, then the view built by PAGE.
        JsonObject page = child(child(document, 0), 0);
        assertEquals("root", child(document, 0).get("nodeName").getAsString());
        assertEquals("view", page.get("nodeName").getAsString());
        // The view's three children are the box, the label and the text holding the 'Note' node.
        assertEquals(3, page.get("childNodeCount").getAsInt());
        JsonObject box = child(page, 0);
        assertEquals("text", child(page, 1).get("nodeName").getAsString());
        // The third child's only child is the text node, nodeType 3 in DOM numbering.
        JsonObject textNode = child(child(page, 2), 0);
        assertEquals(3, textNode.get("nodeType").getAsInt());
        assertEquals("Note", textNode.get("nodeValue").getAsString());

        // Node ids are assigned by getDocument, and later requests name nodes by them.
        int boxId = box.get("nodeId").getAsInt();
        // getAttributes answers with a flat name/value list, hence pairs with null names.
        Map<String, String> attributes = pairs(ask("DOM.getAttributes", nodeId(boxId))
                .getAsJsonObject("result").getAsJsonArray("attributes"), null, null);
        assertEquals("first", attributes.get("name"));
        assertEquals("box", attributes.get("class"));
        // The attributes listed in the tree match those given by the separate request.
        assertEquals(attributes, pairs(box.getAsJsonArray("attributes"), null, null));

        // Two rules match the box: the class rule comes first, then the inline style.
        JsonArray rules = ask("CSS.getMatchedStylesForNode", nodeId(boxId)).getAsJsonObject("result")
                .getAsJsonArray("matchedCSSRules");
        assertEquals(2, rules.size());
        JsonObject classRule = rules.get(0).getAsJsonObject().getAsJsonObject("rule");
        assertEquals("box", classRule.getAsJsonObject("selectorList").get("text").getAsString());
        assertEquals("40px", pairs(classRule.getAsJsonObject("style").getAsJsonArray("cssProperties"), "name", "value").get("height"));
        JsonObject inline = rules.get(1).getAsJsonObject().getAsJsonObject("rule");
        // The inline style is reported as a rule whose selector text is 'self'.
        assertEquals("self", inline.getAsJsonObject("selectorList").get("text").getAsString());
        assertEquals("50px", pairs(inline.getAsJsonObject("style").getAsJsonArray("cssProperties"), "name", "value").get("width"));

        // Computed values are in screen pixels: the 50px and 40px styles are scaled by the display
        // density and rounded, so a density of 1.5, for example, would give 75px and 60px.
        Map<String, String> computed = pairs(ask("CSS.getComputedStyleForNode", nodeId(boxId))
                .getAsJsonObject("result").getAsJsonArray("computedStyle"), "name", "value");
        float density = host.container.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(50 * density) + "px", computed.get("width"));
        assertEquals(Math.round(40 * density) + "px", computed.get("height"));

        // a shown node is hooked: its attribute changes reach the debugger
        host.atom.onResume();
        TestSupport.settleUntil(() -> withText(host.container, "Resumed") != null
                && received("DOM.attributeModified") > 0, 5000);
        // Exactly one attributeModified frame names the box's id together with the new value.
        assertEquals(1, debugger.received().stream().filter(line -> line.contains("DOM.attributeModified")
                && line.contains("\"nodeId\":" + boxId) && line.contains("\"name\":\"name\",\"value\":\"second\"")).count());
    }

    @Test
    public void aBadRequestIsAnsweredWithItsJsonRpcError() throws Exception {
        showThroughDebugger(PAGE, "Ready");
        // Page.reload has no handler: the reply carries no result, only JSON-RPC's
        // method-not-found code.
        JsonObject unknownMethod = ask("Page.reload", null);
        assertFalse(unknownMethod.has("result"));
        assertEquals(-32601, unknownMethod.getAsJsonObject("error").get("code").getAsInt());

        // getDocument is asked first so that node ids exist; 999 is not one of them.
        ask("DOM.getDocument", null);
        JsonObject unknownNode = ask("DOM.getAttributes", nodeId(999));
        // JSON-RPC's invalid-params code, with a message that names the missing id.
        assertEquals(-32602, unknownNode.getAsJsonObject("error").get("code").getAsInt());
        assertEquals("No node with id 999", unknownNode.getAsJsonObject("error").get("message").getAsString());
        // A node request with no params at all is also invalid params.
        JsonObject noParams = ask("CSS.getComputedStyleForNode", null);
        assertEquals(-32602, noParams.getAsJsonObject("error").get("code").getAsInt());
    }

    @Test
    public void aServerThatCannotBeReachedLeavesTheProxyDisconnectedAndIsBroadcast() throws Exception {
        // Binding port 0 and closing the socket at once yields a local port with nothing listening
        // on it.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // An array so that the receiver can write to it; 0 means nothing has been received yet.
        int[] errorId = {0};
        // The proxy announces a failed connection with an INSTANCE_DEBUG_ERROR broadcast carrying
        // its id.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errorId[0] = intent.getIntExtra("id", 0);
            }
        }, new IntentFilter("INSTANCE_DEBUG_ERROR"));
        proxy = AtomDebugger.createDebugProxy(RuntimeEnvironment.getApplication(), "ws://127.0.0.1:" + closedPort);
        TestSupport.settleUntil(() -> errorId[0] != 0, 10000);
        // The broadcast id is the proxy's own id.
        assertEquals(proxy.getId(), errorId[0]);
        assertEquals(IDebugProxy.Status.disconnected, proxy.getStatus());
    }
}
