package com.baidu.duer.common.http.request;

/**
 * An HTTP GET request.
 */
public class Get extends HttpRequest {
    public Get(String url) {
        super(url, "GET");
    }
}
