/*
 * Connects to a WebSocket server through the Java-WebSocket library, and each lifecycle callback
 * only writes a fixed error-level log entry, so received text, close codes and exceptions are
 * dropped here. The single-argument constructor fixes the RFC 6455 draft, and the other passes
 * extra handshake headers to the superclass.
 */
package com.rennolix.wanchuan.iptv3.util;

import android.util.Log;

import java.net.URI;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClient extends WebSocketClient {

    public JWebSocketClient(final URI serverUri) {
        super(serverUri, new Draft_6455());
    }

    public JWebSocketClient(final URI serverUri, final Map<String, String> headers) {
        super(serverUri, headers);
    }

    @Override
    public void onOpen(final ServerHandshake handShakeData) {
        Log.e("JWebSocketClient", "onOpen()");
    }

    @Override
    public void onMessage(final String message) {
        Log.e("JWebSocketClient", "onMessage()");
    }

    @Override
    public void onClose(final int code, final String reason, final boolean remote) {
        Log.e("JWebSocketClient", "onClose()");
    }

    @Override
    public void onError(final Exception ex) {
        Log.e("JWebSocketClient", "onError()");
    }
}
