/*
 * Stand-in for OkGo's request (see com.lzy.okgo.OkGo): url, params and tag, executed through
 * okhttp3. A response that is not 2xx, or that convertResponse cannot turn into a body, goes to onError;
 * a cancelled call calls back nothing.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(HttpParams more) {
        params.put(more);
        return (R) this;
    }

    protected abstract okhttp3.Request build();

    public void execute(AbsCallback<T> callback) {
        callback.onStart(this);
        Call call = OkGo.getInstance().getOkHttpClient().newCall(build());
        OkGo.getInstance().track(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkGo.getInstance().untrack(tag, call);
                if (!call.isCanceled()) {
                    deliver(callback, null, e, null);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                OkGo.getInstance().untrack(tag, call);
                // Any status outside 2xx goes to onError in this stub, whereas OkGo itself treats
                // only 404 and 5xx answers as network errors and passes other codes on to
                // convertResponse.
                if (!response.isSuccessful()) {
                    deliver(callback, null, new IOException("HTTP " + response.code()), response);
                    return;
                }
                try {
                    deliver(callback, callback.convertResponse(response), null, response);
                } catch (Throwable t) {
                    deliver(callback, null, t, response);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(AbsCallback<T> callback, T body, Throwable error, okhttp3.Response raw) {
        MAIN.post(() -> {
            Response<T> response = new Response<>(body, error, raw);
            if (error == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
