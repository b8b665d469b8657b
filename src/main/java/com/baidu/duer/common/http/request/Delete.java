package com.baidu.duer.common.http.request;

/**
 * An HTTP DELETE request.
 */
public class Delete extends HttpRequest {
    public Delete(String url) {
        super(url, "DELETE");
    }
}
