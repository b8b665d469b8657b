package com.baidu.duer.modules.assistant;

/**
 * Told when the assistant window has been dismissed.
 */
public interface IWindowDismissListener {
    void onDismiss();
}
