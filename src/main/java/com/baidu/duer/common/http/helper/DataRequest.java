/*
 * Static factories that pair each HTTP method with its request class; Post, Put and Delete pass
 * through withBody, while Get never carries a body.
 */
package com.baidu.duer.common.http.helper;

import com.baidu.duer.common.http.request.Delete;
import com.baidu.duer.common.http.request.Get;
import com.baidu.duer.common.http.request.HttpRequest;
import com.baidu.duer.common.http.request.Post;
import com.baidu.duer.common.http.request.Put;
import com.baidu.duer.common.json.JsonUtil;

/**
 * Builds requests. A body object is sent as JSON (a String as it is); null sends no body.
 */
public final class DataRequest {
    private DataRequest() {
    }

    public static Get getGet(String url) {
        return new Get(url);
    }

    public static Post getPost(String url, Object o) {
        return withBody(new Post(url), o);
    }

    public static Put getPut(String url, Object o) {
        return withBody(new Put(url), o);
    }

    public static Delete getDelete(String url, Object o) {
        return withBody(new Delete(url), o);
    }

    /**
     * A non-null body always sets the JSON content type, replacing any earlier one. A String is
     * sent unchanged under that type, and any other object is sent as its JsonUtil encoding.
     */
    private static <R extends HttpRequest> R withBody(R request, Object o) {
        if (o != null) {
            request.setHeaders("Content-Type", "application/json;charset=utf-8");
            request.setData(o instanceof String ? (String) o : JsonUtil.toJson(o));
        }
        return request;
    }
}
