package com.baidu.atomlibrary.devtools.inspector.jsonrpc;

/**
 * A request this side sent to the debugger, waiting for its response.
 */
public class PendingRequest {
    public final PendingRequestCallback callback;

    public PendingRequest(PendingRequestCallback callback) {
        this.callback = callback;
    }
}
