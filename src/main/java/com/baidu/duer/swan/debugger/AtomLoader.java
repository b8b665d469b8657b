package com.baidu.duer.swan.debugger;

/**
 * A page host the debugger can have render its page again (AtomDebugger.atomReload).
 */
public interface AtomLoader {
    void atomLoad();
}
