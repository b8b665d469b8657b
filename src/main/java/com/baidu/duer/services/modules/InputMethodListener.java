package com.baidu.duer.services.modules;

/**
 * InputMethodListener
 * <pre>
 *     1.语音输入法监听类
 * </pre>
 * Like the other TV modules' directives, the window closes and the directive goes on to the app,
 * which puts the text in place.
 */
public final class InputMethodListener extends TVMixListener {
}
