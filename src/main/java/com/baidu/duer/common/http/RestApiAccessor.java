/*
 * Offers a singleton facade of GET, POST, PUT and DELETE helpers. They build requests through
 * DataRequest, or build a Post directly for raw strings, optionally add headers, and hand the
 * requests to HttpConnector. Sync variants run on the calling thread, and async variants queue the
 * work on HttpConnector's executor and return nothing, so their results arrive only through the
 * Callback. The public sync POST and PUT helpers also return void, discarding the HttpResponse.
 * decode turns a UTF-8 byte buffer into a String.
 */
package com.baidu.duer.common.http;

import android.util.Log;

import com.baidu.duer.common.http.helper.DataRequest;
import com.baidu.duer.common.http.request.Delete;
import com.baidu.duer.common.http.request.Get;
import com.baidu.duer.common.http.request.HttpRequest;
import com.baidu.duer.common.http.request.Post;
import com.baidu.duer.common.http.request.Put;
import com.baidu.duer.common.http.response.Callback;
import com.baidu.duer.common.http.response.HttpResponse;
import com.baidu.duer.common.util.Logs;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Map;

public class RestApiAccessor {
    private static final String TAG = "RestApiAccessor";

    /**
     * The instance is created when getInstance first loads Holder; JVM class initialization makes
     * this lazy and thread-safe without locking.
     */
    private static final class Holder {
        static final RestApiAccessor INSTANCE = new RestApiAccessor();
    }

    public static RestApiAccessor getInstance() {
        return Holder.INSTANCE;
    }

    private RestApiAccessor() {
    }

    public void httpAsyncGet(String url, Callback<?> callback) {
        httpGet(url, null, callback, false);
    }

    public void httpAsyncGet(String url, Map<String, String> headMap, Callback<?> callback) {
        Logs.i(TAG, "httpAsyncGet request url: " + url);
        httpGet(url, null, callback, headMap, false);
    }

    public HttpResponse<?> httpSyncGet(String url) {
        return httpGet(url, null, null, true);
    }

    public HttpResponse<?> httpSyncGet(String url, Type type) {
        return httpGet(url, type, null, true);
    }

    public HttpResponse<?> httpSyncGet(String url, Callback<?> callback) {
        return httpGet(url, null, callback, true);
    }

    /**
     * The sync flag picks the path: sync returns HttpConnector's response or null, and async
     * always returns null at once.
     */
    private HttpResponse<?> httpGet(String url, Type type, Callback<?> callback, boolean sync) {
        Get get = DataRequest.getGet(url);
        if (sync) {
            return httpSyncExecute(get, type, callback);
        } else {
            httpAsyncExecute(get, callback);
            return null;
        }
    }

    /**
     * Each headMap entry is applied with setHeaders before dispatch; a null map adds no headers.
     */
    private HttpResponse<?> httpGet(String url, Type type, Callback<?> callback, Map<String, String> headMap,
                                    boolean sync) {
        Logs.i(TAG, "httpGet request url: " + url);
        Get get = DataRequest.getGet(url);
        if (headMap != null) {
            for (Map.Entry<String, String> map : headMap.entrySet()) {
                get.setHeaders(map.getKey(), map.getValue());
            }
        }
        if (sync) {
            return httpSyncExecute(get, type, callback);
        } else {
            httpAsyncExecute(get, callback);
            return null;
        }
    }

    public void httpAsyncPost(String url, Callback<?> callback) {
        httpPost(url, null, null, callback, null, false);
    }

    public void httpAsyncPost(String url, Object o, Callback<?> callback) {
        httpPost(url, o, null, callback, null, false);
    }

    /**
     * Sends the string as the body of a Post built directly rather than through DataRequest, and
     * always runs asynchronously.
     */
    public void httpAsyncPostStr(String url, String str, Map<String, String> headMap, Callback<?> callback) {
        Post post = new Post(url);
        post.setData(str);
        if (headMap != null) {
            for (Map.Entry<String, String> map : headMap.entrySet()) {
                post.setHeaders(map.getKey(), map.getValue());
            }
        }
        httpAsyncExecute(post, callback);
    }

    public void httpAsyncPost(String url, Object o, Map<String, String> headMap, Callback<?> callback) {
        httpPost(url, o, null, callback, headMap, false);
    }

    /**
     * Blocks until the request finishes, but the response is dropped; with no callback and no
     * type, nothing observes the result.
     */
    public void httpSyncPost(String url, Object o) {
        httpPost(url, o, null, null, null, true);
    }

    /**
     * The body is parsed into type, but the parsed object is lost with the discarded response.
     */
    public void httpSyncPost(String url, Object o, Type type) {
        httpPost(url, o, type, null, null, true);
    }

    public void httpSyncPost(String url, Object o, Callback<?> callback) {
        httpPost(url, o, null, callback, null, true);
    }

    public void httpSyncPost(String url, Object o, Callback<?> callback, Map<String, String> headMap) {
        Log.i(TAG, "httpSyncPost ----- request url: " + url);
        httpPost(url, o, null, callback, headMap, true);
    }

    /**
     * Shared by every POST helper; the sync flag selects between returning the response and
     * queuing the request.
     */
    private HttpResponse<?> httpPost(String url, Object o, Type type, Callback<?> callback, Map<String, String> headMap,
                                     boolean sync) {
        Logs.i(TAG, "httpSyncPost ------ request url: " + url);
        Post post = DataRequest.getPost(url, o);
        if (headMap != null) {
            for (Map.Entry<String, String> map : headMap.entrySet()) {
                post.setHeaders(map.getKey(), map.getValue());
            }
        }
        if (sync) {
            return httpSyncExecute(post, type, callback);
        } else {
            httpAsyncExecute(post, callback);
            return null;
        }
    }

    public void httpAsyncPut(String url, Callback<?> callback) {
        httpPut(url, null, null, callback, false);
    }

    public void httpAsyncPut(String url, Object o, Callback<?> callback) {
        Logs.i(TAG, "httpAsyncPut request url: " + url);
        httpPut(url, o, null, callback, false);
    }

    public void httpSyncPut(String url, Object o) {
        httpPut(url, o, null, null, true);
    }

    public void httpSyncPut(String url, Object o, Type type) {
        httpPut(url, o, type, null, true);
    }

    public void httpSyncPut(String url, Object o, Callback<?> callback) {
        httpPut(url, o, null, callback, true);
    }

    /**
     * Same dispatch as httpPost, without header support.
     */
    private HttpResponse<?> httpPut(String url, Object o, Type type, Callback<?> callback, boolean sync) {
        Logs.i(TAG, "httpPut request url: " + url);
        Put put = DataRequest.getPut(url, o);
        if (sync) {
            return httpSyncExecute(put, type, callback);
        } else {
            httpAsyncExecute(put, callback);
            return null;
        }
    }

    public void httpAsyncDelete(String url, Callback<?> callback) {
        Logs.i(TAG, " httpAsyncDelete request url: " + url);
        httpDelete(url, null, null, callback, false);
    }

    /**
     * Only reached from httpAsyncDelete, with no body, no type and sync false.
     */
    private HttpResponse<?> httpDelete(String url, Object o, Type type, Callback<?> callback, boolean sync) {
        Logs.i(TAG, " httpDelete request url: " + url);
        Delete delete = DataRequest.getDelete(url, o);
        if (sync) {
            return httpSyncExecute(delete, type, callback);
        } else {
            httpAsyncExecute(delete, callback);
            return null;
        }
    }

    /**
     * Returns immediately; the callback receives the outcome later from the executor thread
     * through RunOnUiResponse.
     */
    public void httpAsyncExecute(HttpRequest request, Callback<?> callback) {
        Logs.i(TAG, " httpAsync request url: " + request.getUrl());
        HttpConnector.getInstance().postAsyncExecute(request, callback);
    }

    /**
     * Runs on the calling thread; errors that escape HttpConnector are printed and logged and
     * become a null return.
     */
    public HttpResponse<?> httpSyncExecute(HttpRequest request, Type type, Callback<?> callback) {
        Logs.i(TAG, " httpSync request url: " + request.getUrl());
        try {
            HttpResponse<?> httpResponse = HttpConnector.getInstance().httpSyncExecute(request, type, callback);
            return httpResponse;
        } catch (Exception e) {
            e.printStackTrace();
            Logs.i(TAG, "======Exception==>" + e);
        }
        return null;
    }

    /**
     * Decodes from the buffer's position to its limit and advances the position to the limit, so
     * decoding the same buffer again yields nothing. A new decoder reports malformed input by
     * throwing, which is caught here and leaves the empty default as the result.
     */
    public static String decode(ByteBuffer buffer) {
        Logs.i(TAG, " buffer= " + buffer);
        String decodeData = "";
        try {
            Charset charset = Charset.forName("utf-8");
            CharsetDecoder charsetDecoder = charset.newDecoder();
            CharBuffer charBuffer = charsetDecoder.decode(buffer);
            Logs.i(TAG, " charBuffer= " + charBuffer);
            Logs.i(TAG, charBuffer.toString());
            decodeData = charBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeData;
    }
}
