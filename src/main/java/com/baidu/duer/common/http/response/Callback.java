package com.baidu.duer.common.http.response;

import com.baidu.duer.common.http.exception.BaseError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of a request. type is the T of the subclass (for example Callback&lt;Foo&gt;), into which
 * HttpConnector parses the JSON body; it is Object when the subclass names no type.
 */
public abstract class Callback<T> {
    public Type type;

    public Callback() {
        Type superclass = getClass().getGenericSuperclass();
        type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    public abstract void onSucceed(HttpResponse<T> response);

    public abstract void onFailed(BaseError e);
}
