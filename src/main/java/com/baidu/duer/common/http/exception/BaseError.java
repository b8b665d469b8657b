package com.baidu.duer.common.http.exception;

/**
 * A failed request: the HTTP or service code (negative for local failures) and its message.
 */
public class BaseError extends Exception {
    private final int code;

    public BaseError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "BaseError{code=" + code + ", message=" + getMessage() + "}";
    }
}
