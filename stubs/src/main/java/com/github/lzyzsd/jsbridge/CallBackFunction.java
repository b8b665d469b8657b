/*
 * Stand-in for the lzyzsd JsBridge library's CallBackFunction (com.github.lzyzsd.jsbridge), which no
 * registry serves: the answer of one side of the web bridge to the other's call.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
