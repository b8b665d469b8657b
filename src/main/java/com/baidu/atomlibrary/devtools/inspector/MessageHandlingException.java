package com.baidu.atomlibrary.devtools.inspector;

/**
 * A message from the debugger that is not a JSON-RPC request or response this side can take.
 */
public class MessageHandlingException extends Exception {

    public MessageHandlingException(String message) {
        super(message);
    }
}
