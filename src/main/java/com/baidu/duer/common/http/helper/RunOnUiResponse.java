package com.baidu.duer.common.http.helper;

import android.os.Handler;
import android.os.Looper;

import com.baidu.duer.common.http.exception.BaseError;
import com.baidu.duer.common.http.response.Callback;
import com.baidu.duer.common.http.response.HttpResponse;
import com.baidu.duer.common.util.Logs;

/**
 * Hands a request's outcome to its callback: on the main thread for asynchronous requests, on the
 * calling thread for synchronous ones. An error goes to onFailed, else the response to onSucceed.
 */
public final class RunOnUiResponse {
    private static final String TAG = "RunOnUiResponse";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RunOnUiResponse() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void runOnUiThread(final Callback callback, final BaseError error, final HttpResponse response,
                                     boolean isAsync, final String url) {
        if (callback == null) {
            return;
        }
        Runnable deliver = () -> {
            Logs.d(TAG, "response of " + url + (error == null ? ": ok" : ": " + error));
            if (error != null) {
                callback.onFailed(error);
            } else {
                callback.onSucceed(response);
            }
        };
        if (isAsync) {
            MAIN.post(deliver);
        } else {
            deliver.run();
        }
    }
}
