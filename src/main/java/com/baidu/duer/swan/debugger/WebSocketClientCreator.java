package com.baidu.duer.swan.debugger;

import com.baidu.atomlibrary.devtool.IWebSocketClient;
import com.baidu.atomlibrary.devtool.IWebSocketClientCreator;

/**
 * Gives the engine's debugger its websocket clients: CustomWebSocketClient, on okhttp3.
 */
public class WebSocketClientCreator implements IWebSocketClientCreator {

    @Override
    public IWebSocketClient create() {
        return new CustomWebSocketClient();
    }
}
