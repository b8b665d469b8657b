package com.baidu.duer.modules.assistant;

import android.view.KeyEvent;

/**
 * Receives the key events that reach the assistant window.
 */
public interface IWindowKeyEventListener {
    void receiveKeyEvent(KeyEvent event);
}
