/*
 * Sends HTTP requests over HttpURLConnection and routes each outcome to a Callback.
 * postAsyncExecute runs httpSyncExecute on TaskScheduler.EXECUTOR. httpSyncExecute brackets
 * getRetryWithDelay, which calls connect, with connectStart and connectFinish to keep per-URL
 * timing and counts in connectStatusHashMap. The body is then parsed into the requested type,
 * customCode may replace the HTTP code and message with values found in the body, and
 * RunOnUiResponse delivers either a BaseError or the response. The singleton and its statistics
 * map are shared by every caller, and writes to the map inside this class synchronize on the map
 * itself.
 */
package com.baidu.duer.common.http;

import android.os.SystemClock;

import com.baidu.duer.common.http.bean.ConnectStatus;
import com.baidu.duer.common.http.bean.ResponseEntity;
import com.baidu.duer.common.http.bean.RestMessage;
import com.baidu.duer.common.http.exception.BaseError;
import com.baidu.duer.common.http.exception.NullResponseException;
import com.baidu.duer.common.http.helper.RunOnUiResponse;
import com.baidu.duer.common.http.request.HttpRequest;
import com.baidu.duer.common.http.response.Callback;
import com.baidu.duer.common.http.response.HttpResponse;
import com.baidu.duer.common.json.JsonUtil;
import com.baidu.duer.common.scheduler.TaskScheduler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class HttpConnector {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile HttpConnector httpConnector;

    /**
     * Keyed by the URI string of the request URL; each entry accumulates success and failure
     * counts and a running average delay.
     */
    private final HashMap<String, ConnectStatus> connectStatusHashMap;

    private final Logger sLogger = Logger.getLogger(HttpConnector.class.getSimpleName());

    public static boolean isSyncDeviceTime = false;

    public static HttpConnector getInstance() {
        if (httpConnector == null) {
            synchronized (HttpConnector.class) {
                if (httpConnector == null) {
                    httpConnector = new HttpConnector();
                }
            }
        }
        return httpConnector;
    }

    private HttpConnector() {
        connectStatusHashMap = new HashMap<>();
    }


    /**
     * Performs one blocking exchange and either returns a populated HttpResponse or throws.
     * Connect and read timeouts are 10 seconds each.
     */
    protected HttpResponse<?> connect(HttpRequest request) throws Exception {
        HttpURLConnection connection = null;
        WritableByteChannel out = null;
        BufferedOutputStream stream = null;
        InputStream inputStream = null;
        try {
            String url = request.getUrl();
            boolean hasData = request.hasData();

            // a literal '+' in the phone query parameter would otherwise be decoded as a space
            url = url.replace("phone=+","phone=%2B");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(request.getMethod());
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);

            Map<String, String> headers = request.getHeaders();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }

            connection.setDoInput(true);
            // Output is only enabled when there is a body; it must be set before getOutputStream
            // is called below.
            connection.setDoOutput(hasData);

            // Errors while writing the body are printed and swallowed, so the method still goes on
            // to read a response code.
            try {
                if (hasData) {
                    OutputStream os = connection.getOutputStream();
                    stream = new BufferedOutputStream(os);
                    out = Channels.newChannel(stream);

                    ByteBuffer data = request.getData();
                    out.write(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Flushing before close pushes any buffered bytes into the connection's stream.
                if (stream != null) {
                    try {
                        stream.flush();
                        stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // If the body was written, the connection is already open and this call has no effect;
            // otherwise it opens the connection here.
            connection.connect();

            HttpResponse<?> httpResponse = new HttpResponse<>();
            httpResponse.setCode(connection.getResponseCode());
            httpResponse.setMessage(connection.getResponseMessage());
            sLogger.info("-Code--->" + httpResponse.getCode() + "--message-->" + httpResponse.getMessage());
            // Failed responses are read from the error stream, so their bodies still reach
            // customCode and the callback.
            if (httpResponse.isSuccess()) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            // getErrorStream may return null, for example when there is no body; an empty stream
            // then yields zero-length data instead of a null.
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
            InputStream in = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int len;
            // Reads 8 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) > -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();

            // Wrapping the whole array leaves position 0, so data.array() below is exactly the
            // body bytes.
            ByteBuffer data = ByteBuffer.wrap(baos.toByteArray());
            baos.close();
            inputStream.close();
            in.close();

            // 服务器返回的数据
            String jsonStr = new String(data.array(), Charset.forName("UTF-8"));
            httpResponse.setData(data);
            httpResponse.setStrJson(jsonStr);

            return httpResponse;
        } finally {
            // Runs on success and on every exception, releasing the connection either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns at once; the request runs on TaskScheduler.EXECUTOR with isAsync set to true,
     * parsing into the callback's type, or into nothing when the callback is null.
     */
    public void postAsyncExecute(HttpRequest request, Callback<?> callback) {
        RestApiRunnable retryRunnable = new RestApiRunnable(request.getUrl()) {
            @Override
            public void run() {
                httpSyncExecute(request, callback == null ? null : callback.type, callback, true);
            }
        };
        TaskScheduler.EXECUTOR.execute(retryRunnable);
    }

    /**
     * When no type is given, the callback's own type is used; this entry point always passes
     * isAsync as false.
     */
    protected HttpResponse<?> httpSyncExecute(HttpRequest request, Type type, Callback<?> callback) {
        if (type == null && callback != null) type = callback.type;
        return httpSyncExecute(request, type, callback, false);
    }

    /**
     * Returns the response or null; each outcome is also reported to the callback through
     * RunOnUiResponse, tagged with isAsync and the URL.
     */
    protected HttpResponse<?> httpSyncExecute(HttpRequest request, Type type, Callback<?> callback, boolean isAsync) {
        if (!isSyncDeviceTime) {
            request.getUrl().contains("https");
        }
        try {
            connectStart(request);
            HttpResponse httpResponse;
            try {
                httpResponse = getRetryWithDelay(request);
            } catch (Exception e) {
                // The failure is still recorded in the statistics before the exception is rethrown
                // to the outer catch.
                connectFinish(request, null);
                throw e;
            }
            connectFinish(request, httpResponse);

            // Reported to the callback as a NullResponseException with code -12.
            if (httpResponse == null) {
                //返回对象为空
                RunOnUiResponse.runOnUiThread(callback, new NullResponseException(
                        -12, "返回对象为空"), null, isAsync, request.getUrl());
                return null;
            } else if (httpResponse.getData() != null && type != null) {
                httpResponse.setObj(JsonUtil.toObject(httpResponse.getData(), type));
            }
            customCode(httpResponse, callback, isAsync, request);
            return httpResponse;
        } catch (Exception e) {
            // Any exception here, including one from parsing or customCode, becomes a BaseError
            // with code -10 and the exception text, and the method returns null.
            RunOnUiResponse.runOnUiThread(callback, new BaseError(
                    -10, e.toString()), null, isAsync, request.getUrl());
            sLogger.info("--Exception--->" + e);
        }
        return null;
    }

    /**
     * Creates or reuses the entry for this URL and stamps its start time. A URL that does not
     * parse as a URI is only printed, leaving no entry, so connectFinish then returns early.
     */
    private void connectStart(HttpRequest request) {
        try {
            ConnectStatus connectStatus = null;
            URI uri = new URI(request.getUrl());
            String path = uri.toString();
            sLogger.info("handleUrlStats##connectStart, uri=" + uri);

            synchronized (connectStatusHashMap) {
                connectStatus = connectStatusHashMap.get(path);
                if (connectStatus == null) {
                    connectStatus = new ConnectStatus();
                    connectStatus.url = path;
                }
                connectStatus.startTime = System.currentTimeMillis();
                connectStatusHashMap.put(path, connectStatus);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void connectFinish(HttpRequest request, HttpResponse<?> httpResponse) {
        try {
            URI uri = new URI(request.getUrl());
            String path = uri.toString();

            synchronized (connectStatusHashMap) {
                ConnectStatus connectStatus = connectStatusHashMap.get(path);
                if (connectStatus == null) return;
                connectStatus.finishTime = System.currentTimeMillis();
                if (httpResponse != null) {
                    // Only an exact 200 counts as a success; any other code, or a null response,
                    // counts as a failure.
                    if (httpResponse.getCode() == 200) {
                        connectStatus.successCount++;
                    } else {
                        connectStatus.failCount++;
                    }
                } else {
                    connectStatus.failCount++;
                }
                long useDelayTime = connectStatus.finishTime - connectStatus.startTime;
                long allDelay = connectStatus.averageDelayTime;
                int allRequestCount = connectStatus.successCount + connectStatus.failCount;
                // Running mean in integer milliseconds: with an average of 100 over 1 earlier
                // request and a new 300 ms request, the count is 2 and the result is (100 * 1 +
                // 300) / 2 = 200.
                connectStatus.averageDelayTime = (allDelay * (allRequestCount - 1) + useDelayTime) / allRequestCount;
                sLogger.info("handleUrlStats##connectFinish," + connectStatus.toString() + ", path=" + path);
                connectStatusHashMap.put(path, connectStatus);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    //统一处理逻辑
    private void customCode(HttpResponse<?> httpResponse, Callback<?> callback, boolean isAsync, HttpRequest request) {
        // A parsed ResponseEntity's code and message replace the HTTP ones.
        if (httpResponse.getObj() instanceof ResponseEntity) {
            ResponseEntity responseEntity = (ResponseEntity) httpResponse.getObj();
            httpResponse.setCode(responseEntity.getCode());
            httpResponse.setMessage(responseEntity.getMessage());
        }
        // The body is parsed again as RestMessage; a nonzero errorCode overrides both the HTTP
        // code and the ResponseEntity values, and its userMessage becomes the message.
        RestMessage restMessage = JsonUtil.toObject(httpResponse.getData(), RestMessage.class);
        if (restMessage != null && restMessage.getErrorCode() != 0) {
            httpResponse.setCode(restMessage.getErrorCode());
            httpResponse.setMessage(restMessage.getUserMessage());
        }
        // Routing uses isSuccess on the possibly replaced code, so a 200 reply whose body carries
        // an error code can still reach the callback as a BaseError.
        if (!httpResponse.isSuccess()) {
            RunOnUiResponse.runOnUiThread(callback,
                    new BaseError(httpResponse.getCode(), httpResponse.getMessage()), null, isAsync,
                    request.getUrl());
        } else {
            RunOnUiResponse.runOnUiThread(callback, null, httpResponse, isAsync, request.getUrl());
        }
    }

    /**
     * Calls connect exactly once. A successful response returns immediately; otherwise the thread
     * sleeps 2 seconds, then rethrows the caught exception or returns the unsuccessful response.
     */
    private HttpResponse<?> getRetryWithDelay(HttpRequest request) throws Exception {
        Exception toThrow = null;
        HttpResponse<?> httpResponse = null;
        try {
            httpResponse = connect(request);
            if (httpResponse != null && (httpResponse.isSuccess())) return httpResponse;
        } catch (Exception e) {
            toThrow = e;
            e.printStackTrace();
        }
        // SystemClock.sleep does not throw InterruptedException, so the full pause always elapses
        // on this path.
        SystemClock.sleep(2000);
        if (toThrow != null) throw toThrow;
        return httpResponse;
    }


    /**
     * Returns the live map itself, not a copy; writers in this class lock on this same object.
     */
    public HashMap<String, ConnectStatus> getConnectStatusHashMap() {
        return connectStatusHashMap;
    }

    public void clearConnectStatusHashMap() {
        synchronized (connectStatusHashMap) {
            connectStatusHashMap.clear();
        }
    }

}
