package com.baidu.atomlibrary.devtools.inspector.jsonrpc;

import com.baidu.atomlibrary.devtools.inspector.jsonrpc.protocol.JsonRpcError;

/**
 * A request that fails with a JSON-RPC error, sent back as the response's error.
 */
public class JsonRpcException extends Exception {
    private final JsonRpcError mErrorMessage;

    public JsonRpcException(JsonRpcError errorMessage) {
        super(errorMessage.code + ": " + errorMessage.message);
        mErrorMessage = errorMessage;
    }

    public JsonRpcError getErrorMessage() {
        return mErrorMessage;
    }
}
