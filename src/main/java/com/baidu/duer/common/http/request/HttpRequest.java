package com.baidu.duer.common.http.request;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: URL, method, headers and an optional UTF-8 body.
 */
public abstract class HttpRequest {
    private final String url;
    private final String method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private byte[] data;

    protected HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Sets one header, replacing an earlier value of the same name.
     */
    public void setHeaders(String key, String value) {
        headers.put(key, value);
    }

    public void setData(String data) {
        this.data = data == null ? null : data.getBytes(StandardCharsets.UTF_8);
    }

    public boolean hasData() {
        return data != null;
    }

    /**
     * A fresh buffer over the body on each call, so the body can be sent again.
     */
    public ByteBuffer getData() {
        return data == null ? null : ByteBuffer.wrap(data);
    }
}
