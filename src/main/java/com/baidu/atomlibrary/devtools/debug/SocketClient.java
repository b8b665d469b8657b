package com.baidu.atomlibrary.devtools.debug;

import com.baidu.atomlibrary.devtool.IWebSocketClient;
import com.baidu.atomlibrary.devtool.WSListener;
import com.baidu.atomlibrary.devtools.websocket.SimpleSession;

import java.io.IOException;

/**
 * One of a debug proxy's sockets, on the websocket client the host's creator made. What the server
 * sends goes to the proxy's handleMessage; the callback hears whether the socket opened.
 */
public class SocketClient implements SimpleSession {
    private final DebugServerProxy mProxy;
    private final IWebSocketClient mClient;
    private int mNextMessageId;

    public interface Callback {
        void onSuccess(String message);

        void onFailure(Throwable cause);
    }

    SocketClient(DebugServerProxy proxy, IWebSocketClient client) {
        mProxy = proxy;
        mClient = client;
    }

    /**
     * Without a websocket client (the host set no creator) the callback hears of the failure at once.
     */
    public void connect(final String url, final Callback callback) {
        if (mClient == null) {
            callback.onFailure(new IllegalStateException("No websocket client creator set for the debugger"));
            return;
        }
        mClient.connect(url, new WSListener() {
            @Override
            public void onOpen() {
                callback.onSuccess(url);
            }

            @Override
            public void onMessage(String message) {
                try {
                    mProxy.handleMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onFailure(Throwable cause) {
                callback.onFailure(cause);
            }
        });
    }

    @Override
    public boolean isOpen() {
        return mClient != null && mClient.isOpen();
    }

    @Override
    public void sendText(String payload) {
        if (mClient != null) {
            mClient.sendMessage(mNextMessageId++, payload);
        }
    }

    /**
     * The host's client closes with its own code.
     */
    public void close(int code, String reason) {
        if (mClient != null) {
            mClient.close();
        }
    }
}
