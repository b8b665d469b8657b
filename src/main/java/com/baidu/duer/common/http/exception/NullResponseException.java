package com.baidu.duer.common.http.exception;

/**
 * The request produced no response at all.
 */
public class NullResponseException extends BaseError {
    public NullResponseException(int code, String message) {
        super(code, message);
    }
}
