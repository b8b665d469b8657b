package com.baidu.atomlibrary.devtools.inspector.protocol;

/**
 * One domain of the devtools protocol (DOM, CSS, ...), named by its class. Each public method
 * taking (JsonRpcPeer, JSONObject params) answers the request "Domain.method" with what it
 * returns (an empty object for void); it may throw JsonRpcException.
 */
public interface ChromeDevtoolsDomain {
}
