package com.baidu.duer.common.http.request;

/**
 * An HTTP POST request.
 */
public class Post extends HttpRequest {
    public Post(String url) {
        super(url, "POST");
    }
}
