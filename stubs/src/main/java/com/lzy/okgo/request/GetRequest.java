/* Stand-in for OkGo's GET request (see com.lzy.okgo.OkGo): params go into the query string. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request build() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.urlParamsMap.entrySet()) {
            builder.addQueryParameter(p.getKey(), p.getValue());
        }
        return new okhttp3.Request.Builder().url(builder.build()).tag(tag).build();
    }
}
