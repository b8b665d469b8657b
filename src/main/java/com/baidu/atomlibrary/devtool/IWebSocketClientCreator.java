package com.baidu.atomlibrary.devtool;

/**
 * Makes the websocket clients of the debugger's sockets: one for the handshake, one for the main
 * socket of each debug proxy.
 */
public interface IWebSocketClientCreator {

    IWebSocketClient create();
}
