/*
 * Sends JSON-RPC requests and notifications to the debugger over one SimpleSession and keeps the
 * callbacks of requests that still await an answer. invokeMethod numbers each request that has a
 * callback and stores it under that id as text before serializing the request through ObjectMapper
 * and sending it. The code that reads responses then hands the response id to
 * getAndRemovePendingRequest to get the callback back. The channel id is set on its own and read
 * by the domain handlers to find their DebugServerProxy.
 */
package com.baidu.atomlibrary.devtools.inspector.jsonrpc;

import com.baidu.atomlibrary.devtools.inspector.jsonrpc.protocol.JsonRpcRequest;
import com.baidu.atomlibrary.devtools.json.ObjectMapper;
import com.baidu.atomlibrary.devtools.websocket.SimpleSession;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The debugger at the other end of the main socket, known by the channel id the server gave.
 */
public class JsonRpcPeer {
    private final ObjectMapper mObjectMapper;
    private final SimpleSession mWebSocket;
    /**
     * Keys are the decimal text of ids, so a response id that comes back as an Integer, a Long or
     * a String finds the same entry; guarded by its own monitor.
     */
    private final Map<String, PendingRequest> mPendingRequests = new HashMap<>();
    /**
     * The last id handed out; only changed under the mPendingRequests lock.
     */
    private long mNextRequestId;
    private volatile String mChannelId;

    public JsonRpcPeer(ObjectMapper objectMapper, SimpleSession webSocket) {
        mObjectMapper = objectMapper;
        mWebSocket = webSocket;
    }

    public void setChannleId(String channelId) {
        mChannelId = channelId;
    }

    public String getChannleId() {
        return mChannelId;
    }

    public SimpleSession getWebSocket() {
        return mWebSocket;
    }

    /**
     * Sends a request, or a notification when callback is null (nothing then waits for an answer).
     */
    public void invokeMethod(String method, JSONObject params, PendingRequestCallback callback) {
        JsonRpcRequest request = new JsonRpcRequest();
        request.method = method;
        request.params = params;
        if (callback != null) {
            synchronized (mPendingRequests) {
                // Pre-increment, so the first id is 1; the entry is stored before sending, so a
                // quick response can already find it.
                long id = ++mNextRequestId;
                mPendingRequests.put(String.valueOf(id), new PendingRequest(callback));
                request.id = id;
            }
        }
        // A notification keeps a null id, and a null field is not written, so the message goes out
        // without an "id" key.
        mWebSocket.sendText(mObjectMapper.convertValue(request, JSONObject.class).toString());
    }

    /**
     * Returns null when nothing waits under that id, for example for a second response to the same
     * request.
     */
    public PendingRequest getAndRemovePendingRequest(Object id) {
        synchronized (mPendingRequests) {
            return mPendingRequests.remove(String.valueOf(id));
        }
    }
}
