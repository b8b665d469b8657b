package com.baidu.atomlibrary.devtools.inspector;

/**
 * A response whose id belongs to no request this side is waiting for.
 */
public class MismatchedResponseException extends MessageHandlingException {
    public final Object requestId;

    public MismatchedResponseException(Object requestId) {
        super("Response for unknown id " + requestId);
        this.requestId = requestId;
    }
}
