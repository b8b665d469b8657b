/*
 * Handles AtomDebug requests by passing the one text each carries to the DebugBridge of the peer's
 * channel. The three responses read "value" and commandWrite reads "message". A missing key makes
 * getString throw JSONException before the bridge is looked up. The bridge is looked up again on
 * every call through the peer's channel id, so it always goes to the proxy registered for that
 * channel at that moment.
 */
package com.baidu.atomlibrary.devtools.inspector.protocol.module;

import com.baidu.atomlibrary.devtools.debug.DebugBridge;
import com.baidu.atomlibrary.devtools.debug.DebugServerProxy;
import com.baidu.atomlibrary.devtools.inspector.jsonrpc.JsonRpcException;
import com.baidu.atomlibrary.devtools.inspector.jsonrpc.JsonRpcPeer;
import com.baidu.atomlibrary.devtools.inspector.jsonrpc.protocol.JsonRpcError;
import com.baidu.atomlibrary.devtools.inspector.protocol.ChromeDevtoolsDomain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The debugger's JS runtime talking back to the DebugBridge of the peer's channel: the results of
 * the bridge's AtomDebug.initJSRuntime, importScript and getConsumeQueue ({"value": text}), and the
 * commands the page writes outside an answer (commandWrite).
 */
public class AtomDebug implements ChromeDevtoolsDomain {

    public void initJSRuntimeResponse(JsonRpcPeer peer, JSONObject params) throws JsonRpcException, JSONException {
        bridge(peer).onInitFrameworkResponsed(params.getString("value"));
    }

    public void importScriptResponse(JsonRpcPeer peer, JSONObject params) throws JsonRpcException, JSONException {
        bridge(peer).onExecJsResponsed(params.getString("value"));
    }

    public void getConsumeQueueResponse(JsonRpcPeer peer, JSONObject params) throws JsonRpcException, JSONException {
        bridge(peer).onGetConsumeQueueResponsed(params.getString("value"));
    }

    public void commandWrite(JsonRpcPeer peer, JSONObject params) throws JsonRpcException, JSONException {
        bridge(peer).commandWrite(params.getString("message"));
    }

    /**
     * Answers with INTERNAL_ERROR, naming the channel, rather than a NullPointerException when the
     * channel has no proxy or the proxy has no JS bridge yet.
     */
    private static DebugBridge bridge(JsonRpcPeer peer) throws JsonRpcException {
        DebugServerProxy proxy = DebugServerProxy.getDebugServerProxy(peer.getChannleId());
        if (proxy == null || proxy.getJsBridge() == null) {
            throw new JsonRpcException(new JsonRpcError(JsonRpcError.ErrorCode.INTERNAL_ERROR,
                    "No JS bridge on channel " + peer.getChannleId(), null));
        }
        return (DebugBridge) proxy.getJsBridge();
    }
}
