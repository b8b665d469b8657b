/* Stand-in for OkGo's string callback (see com.lzy.okgo.OkGo): the body as text. */
package com.lzy.okgo.callback;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }
}
