/*
 * Adapts OkHttp's WebSocket to the atom library's IWebSocketClient. connect builds a new client
 * with 5-second connect, read and write timeouts and forwards open, message, close and failure
 * events to the WSListener. The socket is kept in pending while connecting and in ws once open.
 */
package com.baidu.duer.swan.debugger;

import android.util.Log;

import com.baidu.atomlibrary.devtool.IWebSocketClient;
import com.baidu.atomlibrary.devtool.WSListener;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class CustomWebSocketClient implements IWebSocketClient {

    private WebSocket ws;
    private WebSocket pending;

    @Override
    public boolean isOpen() {
        // True only after onOpen has fired and until that same socket closes or fails.
        return ws != null;
    }

    @Override
    public void connect(String uri, final WSListener listener) {
        try {
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(uri)
                    .build();
            // Keeping the handle lets close cancel a connection attempt that has not opened yet.
            pending = httpClient.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    super.onOpen(webSocket, response);
                    ws = webSocket;
                    listener.onOpen();
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    super.onMessage(webSocket, text);
                    listener.onMessage(text);
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    super.onClosing(webSocket, code, reason);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);
                    // Only clears ws if this callback belongs to the socket currently held. An
                    // older socket's late close therefore cannot wipe a newer connection.
                    if (ws == webSocket) {
                        ws = null;
                    }
                    listener.onClose();
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    super.onFailure(webSocket, t, response);
                    if (ws == webSocket) {
                        ws = null;
                    }
                    listener.onFailure(t);
                }
            });
        } catch (Exception e) {
            Log.e("CustomWebSocketClient", "socket exception--", e);
            listener.onFailure(e);
        }
    }

    @Override
    public void close() {
        if (ws != null) {
            // An open socket gets a graceful close with status 1000. An attempt that never opened
            // is cancelled instead.
            ws.close(1000, "Normal closure");
        } else if (pending != null) {
            pending.cancel();
        }
    }

    @Override
    public void sendMessage(int id, String data) {
        // The id is not used, and data sent before the socket opens or after it closes is dropped.
        if (ws != null) {
            ws.send(data);
        }
    }
}
