package com.baidu.atomlibrary.devtools.debug;

import com.baidu.atomlibrary.devtool.AtomDebugger;
import com.baidu.atomlibrary.devtool.IWebSocketClientCreator;

public class SocketClientFactory {

    /**
     * A socket for proxy on a client of the creator the host set (AtomDebugger.setInspectorWSClientCreator).
     */
    public static SocketClient create(DebugServerProxy proxy) {
        IWebSocketClientCreator creator = AtomDebugger.getInspectorWSClientCreator();
        return new SocketClient(proxy, creator != null ? creator.create() : null);
    }
}
