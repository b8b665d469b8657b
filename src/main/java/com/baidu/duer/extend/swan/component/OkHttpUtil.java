package com.baidu.duer.extend.swan.component;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The swan pages' HTTP client (the engine's network, downloads, TTS audio): one okhttp3 client for
 * the process.
 */
public class OkHttpUtil {
    private static OkHttpClient sClient;

    public OkHttpUtil(Context context) {
        synchronized (OkHttpUtil.class) {
            if (sClient == null) {
                sClient = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build();
            }
        }
    }

    /** Sends the request; the callback runs on okhttp's thread. */
    public void enqueue(Request request, Callback callback) {
        sClient.newCall(request).enqueue(callback);
    }

    public Response execute(Request request) throws IOException {
        return sClient.newCall(request).execute();
    }

    /** GETs url. */
    public void getResponseFromServer(String url, Callback callback) {
        enqueue(new Request.Builder().url(url).get().build(), callback);
    }
}
