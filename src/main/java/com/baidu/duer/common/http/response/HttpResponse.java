/*
 * Mutable holder filled field by field: status code and message, the raw body buffer, the body as
 * text, and the object parsed from it.
 */
package com.baidu.duer.common.http.response;

import java.nio.ByteBuffer;

/**
 * A response: status code and message, the raw body, the body as text and the parsed object.
 */
public class HttpResponse<T> {
    private int code;
    private String message;
    /**
     * Stored as given, so its position and limit are shared with whoever set it.
     */
    private ByteBuffer data;
    private String strJson;
    private T obj;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Any 2xx code.
     */
    public boolean isSuccess() {
        // Example: 204 counts as success, while 199 and 304 do not; the default code 0, before
        // setCode is called, is not success.
        return code >= 200 && code < 300;
    }

    public ByteBuffer getData() {
        return data;
    }

    public void setData(ByteBuffer data) {
        this.data = data;
    }

    public String getStrJson() {
        return strJson;
    }

    public void setStrJson(String strJson) {
        this.strJson = strJson;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }
}
