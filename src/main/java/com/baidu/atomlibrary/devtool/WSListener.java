package com.baidu.atomlibrary.devtool;

/**
 * What an IWebSocketClient tells about its socket.
 */
public interface WSListener {

    void onOpen();

    void onMessage(String message);

    void onClose();

    void onFailure(Throwable cause);
}
