/*
 * Stand-in for the lzyzsd JsBridge library's BridgeHandler (com.github.lzyzsd.jsbridge), which no
 * registry serves: what a web page's call of a registered handler reaches, with the function that
 * answers the page. The Atom engine's SafeWebView carries the calls.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
