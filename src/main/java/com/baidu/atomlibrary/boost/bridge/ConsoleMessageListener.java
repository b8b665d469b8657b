package com.baidu.atomlibrary.boost.bridge;

/**
 * A console line of the page's JS.
 */
public interface ConsoleMessageListener {
    void onHandleConsoleMessage(String message);
}
