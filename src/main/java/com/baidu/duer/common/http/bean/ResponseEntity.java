package com.baidu.duer.common.http.bean;

/**
 * A response body that carries its own code and message; HttpConnector copies them onto the
 * response.
 */
public class ResponseEntity {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
