/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo), which no registry serves: the calls this app
 * makes (get/post requests with params and a tag, callbacks on the main thread, cancel by tag),
 * handed on to okhttp3.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final OkHttpClient client = new OkHttpClient();
    private final Map<Object, List<Call>> calls = new HashMap<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Keeps a started call under its request's tag, for cancelTag. */
    public synchronized void track(Object tag, Call call) {
        if (tag != null) {
            List<Call> tagged = calls.get(tag);
            if (tagged == null) {
                calls.put(tag, tagged = new ArrayList<>());
            }
            tagged.add(call);
        }
    }

    public synchronized void untrack(Object tag, Call call) {
        List<Call> tagged = calls.get(tag);
        if (tagged != null) {
            tagged.remove(call);
        }
    }

    public synchronized void cancelTag(Object tag) {
        List<Call> tagged = calls.remove(tag);
        if (tagged != null) {
            for (Call call : tagged) {
                call.cancel();
            }
        }
    }
}
