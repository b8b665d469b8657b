/*
 * A JSON-RPC error: the code, a message and optional extra data, carried by a JsonRpcException.
 */
package com.baidu.atomlibrary.devtools.inspector.jsonrpc.protocol;

import com.baidu.atomlibrary.devtools.json.JsonValue;

import org.json.JSONObject;

public class JsonRpcError {
    public ErrorCode code;
    public String message;
    public JSONObject data;

    public JsonRpcError() {
    }

    public JsonRpcError(ErrorCode code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public enum ErrorCode {
        INVALID_PARAMS(-32602),
        METHOD_NOT_FOUND(-32601),
        INTERNAL_ERROR(-32603);

        private final int mProtocolValue;

        ErrorCode(int protocolValue) {
            mProtocolValue = protocolValue;
        }

        /**
         * ObjectMapper writes a code as this number, so INTERNAL_ERROR goes out as -32603 rather
         * than its name.
         */
        @JsonValue
        public int getProtocolValue() {
            return mProtocolValue;
        }
    }
}
