package com.baidu.atomlibrary.exception.jscore;

/**
 * An error thrown by JS code that the bridge ran (syntax or run-time), with the script's name.
 */
public class JavaScriptException extends RuntimeException {
    public JavaScriptException(String message, Throwable cause) {
        super(message, cause);
    }
}
