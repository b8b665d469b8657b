package com.baidu.atomlibrary.devtools.inspector.jsonrpc.protocol;

import org.json.JSONObject;

/**
 * A request or, without an id, a notification.
 */
public class JsonRpcRequest {
    public Object id;
    public String method;
    public JSONObject params;
}
