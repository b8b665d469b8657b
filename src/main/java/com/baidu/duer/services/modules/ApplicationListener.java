package com.baidu.duer.services.modules;

/**
 * ApplicationListener
 * <pre>
 *     1.应用控制(AppControl)监听类
 * </pre>
 * Like the other TV modules' directives, the window closes and the directive goes on to the app.
 */
public final class ApplicationListener extends TVMixListener {
}
