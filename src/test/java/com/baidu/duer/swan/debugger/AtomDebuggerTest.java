/*
 * Checks that a debug-URL broadcast makes the swan debugger connect to a local DebugServer and run
 * the page a RenderSwanView directive opened. Each test gets a fresh host and debug server, and
 * teardown ends the debugger's proxy, then closes the host and shuts the server down, in that
 * order.
 */
package com.baidu.duer.swan.debugger;

import static com.baidu.duer.swan.SwanTestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.baidu.atomlibrary.devtool.IDebugProxy;
import com.baidu.duer.swan.RenderSwanViewActivity;
import com.baidu.duer.swan.SwanTestHost;
import com.google.gson.JsonObject;
import com.rennolix.wanchuan.iptv3.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;

import debugserver.DebugServer;

/** Job A5 from the app's start: the swan debugger is switched on, and the debug-URL broadcast connects the shown page. */
@RunWith(RobolectricTestRunner.class)
public class AtomDebuggerTest {
    private SwanTestHost host;
    private DebugServer server;

    @Before
    public void setUp() throws Exception {
        host = new SwanTestHost();
        server = DebugServer.start();
    }

    @After
    public void tearDown() throws Exception {
        AtomDebugger.getInstance(host.app).destroyDebugProxy();
        host.close();
        server.shutdown();
    }

    private void broadcast(String url) throws InterruptedException {
        host.app.sendBroadcast(new Intent(DebugActionReceiver.ACTION_REMOTE_DEBUG_URL).putExtra("url", url));
        TestSupport.settle(100);
    }

    @Test
    public void theDebugUrlBroadcastRunsTheShownPageInTheDebuggerWithItsDocument() throws Exception {
        assertTrue(host.deliver("render_swan_view.json"));
        RenderSwanViewActivity screen = host.openStarted();
        View page = screen.getWindow().getDecorView();
        // The page must have rendered before the broadcast, so the debugger has a shown page to
        // take over.
        assertNotNull(await(page, "Press OK"));

        broadcast(server.url());
        AtomDebugger debugger = AtomDebugger.getInstance(host.app);
        IDebugProxy proxy = debugger.getDebugProxy();
        // Waits up to 10 s for both conditions at once: the proxy is connected, and the server has
        // received a line naming index.js as its sourceUrl.
        TestSupport.settleUntil(() -> proxy.getStatus() == IDebugProxy.Status.connected
                && server.received().stream().anyMatch(line -> line.contains("\"sourceUrl\":\"index.js\"")), 10000);
        assertEquals(IDebugProxy.Status.connected, proxy.getStatus());
        assertNotNull(await(page, "Timer fired")); // the page, loaded again, runs in the debugger
        // The very first message the server received must carry the channel id.
        assertTrue(server.received().get(0).contains("AtomDebug.applyChannelId"));
        // Asks for the page's DOM over the debug protocol; the reply is checked below for the
        // scroll view node and the intro image path.
        CompletableFuture<JsonObject> document = server.request("DOM.getDocument", new JsonObject());
        TestSupport.settleUntil(document::isDone, 10000);
        String tree = document.get().toString();
        assertTrue(tree, tree.contains("\"nodeName\":\"horizontal-scroll-view\"") && tree.contains("res/hotel/intro.png"));

        // switched off, the debugger takes no new URL
        debugger.setDebuggable(false);
        broadcast("ws://127.0.0.1:9");
        // The proxy is the same object as before the broadcast, so the new URL was not taken.
        assertSame(proxy, debugger.getDebugProxy());
    }
}
