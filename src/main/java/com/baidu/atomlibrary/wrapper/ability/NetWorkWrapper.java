/*
 * Exposes network calls to the script side through @AtomMethod entries, all of which pass the work
 * to AtomNetwork. request turns an ATOMObject into a method, URL, headers and optional body, and
 * posts its result back to the main thread. getCookie answers straight away from CookieUtil.
 * download passes AtomNetwork's outcome to the callback on whatever thread AtomNetwork uses.
 */
package com.baidu.atomlibrary.wrapper.ability;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.atomlibrary.boost.AtomMethod;
import com.baidu.atomlibrary.boost.json.ATOMObject;
import com.baidu.atomlibrary.boost.json.AtomJSON;
import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.network.AtomDownloadCallback;
import com.baidu.atomlibrary.network.AtomNetwork;
import com.baidu.atomlibrary.network.AtomNetworkCallback;
import com.baidu.atomlibrary.network.AtomNetworkResponse;
import com.baidu.atomlibrary.util.CookieUtil;
import com.baidu.atomlibrary.util.InputStreamUtil;
import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.wrapper.Wrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求
 *
 */

public class NetWorkWrapper extends Wrapper {

    static String TAG = "NetWorkWrapper";

    /**
     * Media type for a request body when the caller supplies "data" but no "mediaType".
     */
    public static final String URL_ENCODED = "application/x-www-form-urlencoded; charset=utf-8";
    /**
     * Bound to the main looper, so request results reach the callback on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 网络请求
     *
     * @param object 请求参数
     * @param cb     回调
     */
    @AtomMethod("request")
    public void request(ATOMObject object, final Executor.Callback cb) {
        String url = object.getString("url");
        // A missing URL returns without ever calling the callback.
        if (url == null) return;
        Object headers = object.get("headers");
        Map<String, String> headerObjs = new HashMap<>();
        if (headers != null && headers instanceof ATOMObject) {
            for (Map.Entry entry : ((ATOMObject) headers).entrySet()) {
                // Keys and values are turned into strings with toString, so non-string header
                // values are sent in their string form.
                headerObjs.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        InputStream postBody = null;
        String mediaType = URL_ENCODED;
        // A body, and therefore a media type, is sent only when "data" is present; without it the
        // media type argument is null.
        if (object.get("data") != null) {
            mediaType = (object.getString("mediaType") == null ? URL_ENCODED : object.getString("mediaType"));
            postBody = InputStreamUtil.string2InputStream(object.getString("data"));
        }
        AtomNetwork.requestAsync(
                (object.getString("method") == null ? "GET" : object.getString("method")),
                url,
                headerObjs,
                (object.get("data") == null ? null : mediaType),
                postBody,
                null,
                new AtomNetworkCallback() {
                    @Override
                    public void onFailure(final IOException e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A failure with no message is reported with the exception's string form.
                                String msg = (e != null && e.getMessage() != null) ? e.getMessage() : String.valueOf(e);
                                LogUtils.e(TAG, msg);
                                // A failure passes the message and the exception, while a success
                                // passes key/value pairs: code, message, body and headers.
                                cb.call(msg, e);
                            }
                        });

                    }

                    @Override
                    public void onResponse(final AtomNetworkResponse response) throws IOException {
                        final ATOMObject headsObj = AtomJSON.getATOMObject();
                        for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                            headsObj.put(entry.getKey(), entry.getValue());
                        }
                        // The body is read on AtomNetwork's callback thread before posting, so
                        // only the finished string reaches the main thread.
                        final String body = InputStreamUtil.inputStream2String(response.data);

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.call("code", response.code, "message", response.message, "body", body, "headers", headsObj);
                            }
                        });
                    }
                }
        );

    }

    /**
     * 获取cookie
     *
     * @param url      url链接
     * @param callback 回调
     */
    @AtomMethod("getCookie")
    public void getCookie(String url, Executor.Callback callback) {
        String visitor = CookieUtil.getCookie(url);
        // A null or empty cookie is reported as "".
        if (TextUtils.isEmpty(visitor)) {
            callback.call("Cookie", "");
        } else {
            callback.call("Cookie", visitor);
        }
    }

    /**
     * 文件下载
     *
     * @param url url链接
     * @param cb  回调
     */
    @AtomMethod("download")
    public void download(String url, final Executor.Callback cb) {
        // Unlike request, these callbacks are not posted to mHandler: failure passes the
        // exception, and success passes no arguments.
        AtomNetwork.download(url, new AtomDownloadCallback() {
            @Override
            public void onFailure(IOException e) {
                cb.call(e);
            }

            @Override
            public void onSuccess() {
                cb.call();
            }
        });
    }
}
