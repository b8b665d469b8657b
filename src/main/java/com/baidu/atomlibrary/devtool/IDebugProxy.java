package com.baidu.atomlibrary.devtool;

import com.baidu.atomlibrary.boost.bridge.IJsBridge;
import com.baidu.atomlibrary.boost.runtime.AtomVM;

/**
 * A remote debugger's end of one engine: while it is connecting or connected, the engine runs its JS
 * through the proxy's bridge.
 */
public interface IDebugProxy {

    enum Status {
        connecting, connected, disconnected
    }

    void setAtomVM(AtomVM vm);

    Status getStatus();

    void destroy();

    int getId();

    IJsBridge getJsBridge();
}
