/*
 * A debugger's answer to a request, found again by id, with either a result or an error.
 */
package com.baidu.atomlibrary.devtools.inspector.jsonrpc.protocol;

import org.json.JSONObject;

public class JsonRpcResponse {
    public Object id;
    public JSONObject result;
    public JSONObject error;
}
