package com.baidu.atomlibrary.devtool;

/**
 * A websocket client that the host hands the debugger (through the creator it sets with
 * AtomDebugger.setInspectorWSClientCreator). One client carries one socket at a time.
 */
public interface IWebSocketClient {

    boolean isOpen();

    void connect(String uri, WSListener listener);

    void close();

    void sendMessage(int id, String data);
}
