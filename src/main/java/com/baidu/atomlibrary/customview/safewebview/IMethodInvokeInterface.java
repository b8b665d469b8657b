package com.baidu.atomlibrary.customview.safewebview;

/**
 * The one call a page in a SafeWebView may make to Java (AtomBridge.dispatch).
 */
public interface IMethodInvokeInterface {
    String dispatch(String param);
}
