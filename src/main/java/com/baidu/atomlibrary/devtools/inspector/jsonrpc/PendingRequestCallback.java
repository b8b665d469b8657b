/*
 * Receives the debugger's response to a request sent with a callback through
 * JsonRpcPeer.invokeMethod.
 */
package com.baidu.atomlibrary.devtools.inspector.jsonrpc;

import com.baidu.atomlibrary.devtools.inspector.jsonrpc.protocol.JsonRpcResponse;

public interface PendingRequestCallback {

    void onResponse(JsonRpcPeer peer, JsonRpcResponse response);
}
