package com.baidu.atomlibrary.devtools.websocket;

/**
 * One open connection to the debugger, for text messages.
 */
public interface SimpleSession {

    boolean isOpen();

    void sendText(String payload);
}
