/*
 * Maps the atom library's network interface onto OkHttp. requestAsync and requestSync build an
 * OkHttp Request from a method, URL, headers and an optional streamed body, send it through
 * mOkHttpUtil, and copy the status, message, content type, body stream and headers into an
 * AtomNetworkResponse. downloadFile uses its own OkHttpClient with longer timeouts. It names the
 * file from a filename parameter found by getFileName, or else from the URL's last path segment or
 * the current time, and saves the body under an atomDownload folder on external storage. Retries
 * after download failures are counted by one field shared by every download on the instance.
 */
package com.baidu.duer.extend.swan.component.impl;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.atomlibrary.network.AtomDownloadCallback;
import com.baidu.atomlibrary.network.AtomNetworkCallback;
import com.baidu.atomlibrary.network.AtomNetworkInterface;
import com.baidu.atomlibrary.network.AtomNetworkResponse;
import com.baidu.atomlibrary.util.FileUtils;
import com.baidu.atomlibrary.util.SdcardUtils;
import com.baidu.duer.extend.swan.component.OkHttpUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class AtomNetworkImpl implements AtomNetworkInterface {
    /**
     * Incremented once for each download that fails at the transport level. Nothing in the class
     * sets it back, so later downloads on the same instance get only the retries that are left.
     */
    private int mRetryCount = 0;
    public static final int MAX_RETRY_COUNT = 3;
    /**
     * Carries requestAsync and requestSync only. downloadFile builds its own client.
     */
    OkHttpUtil mOkHttpUtil;

    public AtomNetworkImpl(Context context) {
        mOkHttpUtil = new OkHttpUtil(context);
    }

    @Override
    public void requestAsync(String method, String url, Map<String, String> headers, String contentType,
                             InputStream data, Object tag, final AtomNetworkCallback callback) {
        // With no data the body stays null. OkHttp's method() accepts that for methods such as GET
        // but throws for methods that require a body, such as POST.
        RequestBody body = null;
        if (data != null) {
            body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse(contentType);
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Copies the caller's stream into the request when OkHttp writes the body. The
                    // stream is not reset, so writing the body a second time sends no bytes.
                    sink.writeAll(Okio.source(data));
                }
            };
        }

        Request.Builder builder = new Request.Builder()
                .url(url)
                .method(method, body)
                .tag(tag);

        if (headers != null && !headers.isEmpty()) {
            // Replaces the builder's headers with the caller's map. Headers.of rejects null names
            // or values.
            builder.headers(Headers.of(headers));
        }

        Request request = builder.build();
        mOkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport failures arrive here. HTTP error statuses come through onResponse
                // with their code.
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AtomNetworkResponse atomNetworkResponse = new AtomNetworkResponse();
                atomNetworkResponse.code = response.code();
                if (response.body() != null) {
                    if (response.body().contentType() != null) {
                        atomNetworkResponse.contentType = response.body().contentType().toString();
                    }
                    // The body goes to the caller as an open stream, and the response is not
                    // closed here. The callback owns the stream and must read and close it.
                    atomNetworkResponse.data = response.body().byteStream();
                }
                atomNetworkResponse.message = response.message();
                // Repeated header names collapse to one entry. For example, two Set-Cookie lines
                // keep only the later value, because each put overwrites the last.
                Map<String, String> headers = new HashMap<>();
                for (int i = 0; i < response.headers().size(); i++) {
                    headers.put(response.headers().name(i), response.headers().value(i));
                }
                atomNetworkResponse.headers = headers;
                callback.onResponse(atomNetworkResponse);
            }
        });
    }

    /**
     * Blocking version of requestAsync. It builds the request the same way, runs it on the calling
     * thread and returns the mapped response, or null when the call throws IOException.
     */
    @Override
    public AtomNetworkResponse requestSync(String method, String url, Map<String, String> headers, String contentType,
                                           InputStream data, Object tag) {
        RequestBody body = null;
        if (data != null) {
            body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse(contentType);
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    sink.writeAll(Okio.source(data));
                }
            };
        }

        Request.Builder builder = new Request.Builder()
                .url(url)
                .method(method, body)
                .tag(tag);
        if (headers != null && !headers.isEmpty()) {
            builder.headers(Headers.of(headers));
        }

        Request request = builder.build();
        try {
            Response response = mOkHttpUtil.execute(request);
            AtomNetworkResponse atomNetworkResponse = new AtomNetworkResponse();
            atomNetworkResponse.code = response.code();
            if (response.body().contentType() != null) {
                atomNetworkResponse.contentType = response.body().contentType().toString();
            }
            atomNetworkResponse.message = response.message();
            // execute returns a response for any HTTP status, and the body stream is left open for
            // the caller.
            atomNetworkResponse.data = response.body().byteStream();

            Map<String, String> headers1 = new HashMap<>();
            for (int i = 0; i < response.headers().size(); i++) {
                headers1.put(response.headers().name(i), response.headers().value(i));
            }
            atomNetworkResponse.headers = headers1;
            return atomNetworkResponse;
        } catch (IOException e) {
            e.printStackTrace();
            // A null result means a transport failure. The exception is only printed.
            return null;
        }
    }

    /**
     * Resolves the file name first, on the calling thread, because getFileName opens its own
     * connection to url. It then starts an asynchronous GET, and the result reaches the caller
     * only through callback.
     */
    @Override
    public void downloadFile(final String url, final AtomDownloadCallback callback) {
        String fileName = getFileName(url);
        // getFileName returns null on some early exits. TextUtils treats null and "" alike, so
        // both fall back to the decimal millisecond count, which gives a name with no extension.
        final String fFileName = TextUtils
                .isEmpty(fileName) ? "" + System.currentTimeMillis() : fileName;

        // A new client is built on each call, with a 100 s connect timeout and a 150 s write
        // timeout. The read timeout stays at OkHttp's default.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .writeTimeout(150, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Log.i("AtomNetworkImpl", "download:" + e.toString() + "..........");
                // A retry calls downloadFile again, which resolves the name once more and builds a
                // new client. Starting from 0, a URL that keeps failing is tried 4 times in all
                // (the first try plus 3 retries) before onFailure.
                if (mRetryCount < MAX_RETRY_COUNT) {
                    mRetryCount++;
                    downloadFile(url, callback);
                } else {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // When the response or its body is missing, the call ends without invoking
                // callback.
                if (response == null || response.body() == null || response.body().byteStream() == null) {
                    return;
                }
                // Non-2xx statuses close the body and fail with no retry. Only transport errors
                // retry.
                if (!response.isSuccessful()) {
                    response.body().close();
                    callback.onFailure(new IOException("download failed with status " + response.code()));
                    return;
                }
                // contentLength is -1 when the server sends no length, and the test then passes
                // whenever any space is left. With a known length, 5 MB free against a 10 MB body
                // fails here.
                if (SdcardUtils.getSDCardLeftSpace() == 0
                        || SdcardUtils.getSDCardLeftSpace() < response.body().contentLength()) {
                    response.body().close();
                    callback.onFailure(new IOException("sdcard doesn't have enough space!!"));
                    return;
                }
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "atomDownload");
                if (!file.exists()) {
                    file.mkdirs();
                }
                File target = new File(file.getPath() + "/" + fFileName);
                // Canonical paths resolve ".." and symlinks, so a name such as ../x that would
                // land outside atomDownload is refused. The added separator stops a sibling folder
                // such as atomDownloadOther from matching the prefix.
                if (!target.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                    response.body().close();
                    callback.onFailure(new IOException("file name is outside the download folder: " + fFileName));
                    return;
                }
                // Writes to the same path that was checked above. onSuccess is reported once
                // saveFile returns.
                FileUtils.saveFile(file.getPath() + "/" + fFileName, response.body().byteStream());
                callback.onSuccess();
            }
        });
    }

    private String getFileName(String path) {
        boolean isDone = false;
        String filename = "";
        URL url;
        URLConnection conn = null;
        try {
            url = new URL(path);
            // getHeaderFields below makes the connection and waits for the response headers, so
            // this method blocks its thread.
            conn = url.openConnection();
            if (conn == null) {
                return null;
            }
            Map<String, List<String>> hf = conn.getHeaderFields();
            if (hf == null) {
                return null;
            }
            Set<String> key = hf.keySet();
            if (key == null) {
                return null;
            }
            for (String skey : key) {
                List<String> values = hf.get(skey);
                for (String value : values) {
                    String result;
                    try {
                        // Header values come in as ISO-8859-1 characters. Turning them back into
                        // those bytes and decoding them as GBK makes names sent as raw GBK bytes
                        // readable.
                        result = new String(value.getBytes("ISO-8859-1"), "GBK");
                        int location = result.indexOf("filename");
                        if (location >= 0) {
                            value = result.substring(location + "filename".length());
                            int location1 = value.indexOf("=");
                            // When no "=" follows, indexOf gives -1, so the substring starts at 0
                            // and keeps the whole remainder.
                            value = value.substring(location1 + 1);
                            int end = value.indexOf(";");
                            if (end >= 0) {
                                value = value.substring(0, end);
                            }
                            value = value.trim();
                            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                                value = value.substring(1, value.length() - 1);
                            }
                            filename = value;
                            // Later values of the same header still run and can overwrite
                            // filename. isDone stops the scan only between headers.
                            isDone = true;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (isDone) {
                    break;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the connection that was opened only to read headers. Its body is never read.
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }

        return TextUtils
                .isEmpty(filename) ? path.substring(path.lastIndexOf("/") + 1) : filename;
    }
}
