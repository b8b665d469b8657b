package com.baidu.duer.common.http.bean;

/**
 * The error fields a REST service may put in any response body. errorCode 0 means no error.
 */
public class RestMessage {
    private int errorCode;
    private String userMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
