/*
 * Callback through which a list's events, such as scroll-state changes, reach whoever registered
 * for them.
 */
package com.baidu.atomlibrary.wrapper.endlesslist;

public interface EndlessListEventListener {
    void onEvent(EndlessListEvent event);
}
