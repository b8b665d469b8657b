package com.baidu.atomlibrary.exception;

/**
 * A script of a page (a script element's src) could not be loaded; code is the HTTP status, or -1.
 */
public class ScriptLoadException extends Exception {
    private final int code;

    public ScriptLoadException(String message) {
        this(message, -1);
    }

    public ScriptLoadException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
