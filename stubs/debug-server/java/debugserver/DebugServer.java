/*
 * Stand-in for the Atom engine's remote debug server (the debugger a developer runs, which the
 * device's DebugServerProxy reaches through the URL of the com.baidu.duer.atom.debug.url broadcast).
 * It runs in-process on a free loopback port; url() is that debug URL (ws://host:port). It speaks the
 * proxy's handshake: on the socket /page/entry, AtomDebug.applyChannelId is answered with
 * AtomDebug.pushChannelId {channelId, connectUrl}, whose _atom_devtool parameter is the main socket
 * /debugger/<channelId> (the page part of connectUrl, a debugger's front end, is not served). On the
 * main socket the device registers (AtomDebug.registerDevice) and beats every second (heartbeat);
 * everything a device sends is kept in received(), "<path> <text>" each (GET /received for a person).
 * request(method, params) sends a JSON-RPC request to the device that registered last and gives its
 * response (POST /request with {"method", "params"} for a person with curl). The DebugBridge's script
 * calls (AtomDebug.initJSRuntime, importScript, getConsumeQueue) run here on the engine's own
 * default bridge (Rhino) and are answered with AtomDebug.<call>Response {value}; the page's console
 * lines are logged here, its commandWrite calls go back to the device. The device does not send its
 * wrapper method table, so the page sees an empty one.
 */
package debugserver;

import com.baidu.atomlibrary.boost.bridge.JsBridge;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class DebugServer {
    private final MockWebServer web = new MockWebServer();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, CompletableFuture<JsonObject>> pending = new ConcurrentHashMap<>();
    private final AtomicInteger nextChannel = new AtomicInteger(1);
    private final AtomicInteger nextRequest = new AtomicInteger(1);
    private final Set<WebSocket> sockets = ConcurrentHashMap.newKeySet();
    private volatile Channel device;

    public static DebugServer start() throws IOException {
        DebugServer server = new DebugServer();
        server.web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return server.dispatch(request);
            }
        });
        server.web.start(InetAddress.getLoopbackAddress(), 0);
        return server;
    }

    /** The debug URL a device is given. */
    public String url() {
        return "ws://" + web.getHostName() + ":" + web.getPort();
    }

    /** What devices have sent, each as "<path> <text>" (path page/entry or debugger/<channelId>). */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Sends a request to the device that registered last; the future gets its whole response. */
    public CompletableFuture<JsonObject> request(String method, JsonObject params) {
        CompletableFuture<JsonObject> answer = new CompletableFuture<>();
        Channel channel = device;
        if (channel == null || channel.socket == null) {
            answer.completeExceptionally(new IllegalStateException("no device is connected"));
            return answer;
        }
        int id = nextRequest.getAndIncrement();
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("method", method);
        message.add("params", params != null ? params : new JsonObject());
        pending.put(String.valueOf(id), answer);
        channel.socket.send(message.toString());
        return answer;
    }

    /** Stops serving; the sockets still open are closed first. */
    public void shutdown() throws IOException {
        for (WebSocket socket : sockets) {
            socket.close(1001, "the debug server stops");
        }
        web.shutdown();
    }

    private MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        String path = request.getPath();
        if (path.equals("/page/entry")) {
            return new MockResponse().withWebSocketUpgrade(handshake());
        }
        if (path.startsWith("/debugger/")) {
            return new MockResponse().withWebSocketUpgrade(new Channel(path.substring(1)));
        }
        if (path.equals("/received")) {
            JsonArray all = new JsonArray();
            received().forEach(all::add);
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(all.toString());
        }
        if (path.equals("/request") && "POST".equals(request.getMethod())) {
            JsonObject asked = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            try {
                JsonObject answer = request(asked.get("method").getAsString(), asked.getAsJsonObject("params"))
                        .get(10, TimeUnit.SECONDS);
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
            } catch (TimeoutException e) {
                return new MockResponse().setResponseCode(504).setBody("the device did not answer");
            } catch (ExecutionException e) {
                return new MockResponse().setResponseCode(502).setBody(e.getCause().getMessage());
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private WebSocketListener handshake() {
        return new Socket() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                received.add("page/entry " + text);
                JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                if (message.has("method") && "AtomDebug.applyChannelId".equals(message.get("method").getAsString())) {
                    String channelId = "channel-" + nextChannel.getAndIncrement();
                    JsonObject params = new JsonObject();
                    params.addProperty("channelId", channelId);
                    params.addProperty("connectUrl", "http://" + web.getHostName() + ":" + web.getPort()
                            + "/devtool?_atom_devtool=" + encode(url() + "/debugger/" + channelId));
                    socket.send(notification("AtomDebug.pushChannelId", params).toString());
                }
            }
        };
    }

    private static JsonObject notification(String method, JsonObject params) {
        JsonObject message = new JsonObject();
        message.addProperty("method", method);
        message.add("params", params);
        return message;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A socket of a device, kept until it closes; a close the device begins is answered. */
    private class Socket extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.add(webSocket);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(webSocket);
        }
    }

    /** One device's main socket and the JS runtime of its page. */
    private final class Channel extends Socket {
        private final String path;
        private volatile WebSocket socket;
        private JsBridge runtime;

        Channel(String path) {
            this.path = path;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            socket = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(path + " " + text);
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            if (!message.has("method")) {
                CompletableFuture<JsonObject> answer = message.has("id")
                        ? pending.remove(message.get("id").getAsString()) : null;
                if (answer != null) {
                    answer.complete(message);
                }
                return;
            }
            final JsonObject params = message.has("params") ? message.getAsJsonObject("params") : new JsonObject();
            switch (message.get("method").getAsString()) {
                case "AtomDebug.registerDevice":
                    device = this;
                    break;
                case "AtomDebug.initJSRuntime":
                    runtime = new JsBridge();
                    runtime.initJsEngine("{}", null);
                    runtime.setCommandListener((command, isFlush) -> {
                        JsonObject written = new JsonObject();
                        written.addProperty("message", command);
                        socket.send(notification("AtomDebug.commandWrite", written).toString());
                    });
                    answer("AtomDebug.initJSRuntimeResponse", run(() -> String.valueOf(
                            runtime.initFramework(params.get("source").getAsString(), 1)), "0"));
                    break;
                case "AtomDebug.importScript":
                    answer("AtomDebug.importScriptResponse", run(() -> String.valueOf(runtime.execJs(
                            params.get("source").getAsString(), params.get("sourceUrl").getAsString(), 1)), "0"));
                    break;
                case "AtomDebug.getConsumeQueue":
                    answer("AtomDebug.getConsumeQueueResponse",
                            run(() -> runtime.getConsumeQueue(params.get("args").getAsString(), 1), "[]"));
                    break;
                default: // heartbeats, and the device's own notifications (DOM.attributeModified ...)
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            socket = null;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            socket = null;
        }

        private void answer(String method, String value) {
            JsonObject params = new JsonObject();
            params.addProperty("value", value);
            socket.send(notification(method, params).toString());
        }

        /** The bridge's answer, or failed when the script threw (printed here). */
        private String run(Supplier<String> call, String failed) {
            try {
                return call.get();
            } catch (RuntimeException e) {
                System.out.println("debug server stand-in: " + e.getMessage());
                return failed;
            }
        }
    }
}
