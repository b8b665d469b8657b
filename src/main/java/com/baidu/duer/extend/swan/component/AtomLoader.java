package com.baidu.duer.extend.swan.component;

/**
 * A page host that renders its page again on atomLoad: the debugger's AtomLoader.
 */
public interface AtomLoader extends com.baidu.duer.swan.debugger.AtomLoader {
}
