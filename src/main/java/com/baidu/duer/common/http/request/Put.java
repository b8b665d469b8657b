package com.baidu.duer.common.http.request;

/**
 * An HTTP PUT request.
 */
public class Put extends HttpRequest {
    public Put(String url) {
        super(url, "PUT");
    }
}
