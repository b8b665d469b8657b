/*
 * Helpers for asynchronous HTTP calls. The two OkHttp senders enqueue a request and hand the
 * result to an OkHttp Callback on OkHttp's dispatcher threads. The GET uses a default client, and
 * the POST uses a client with a 60 s timeout on connect, read and write.
 * sendHttpURLConnectionRequest does a GET on its own thread with HttpURLConnection and reports
 * through HttpURLConnectionCallbackListener from that thread.
 */
package com.rennolix.wanchuan.iptv3.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtil {

    public static void sendOkHttpRequest(String address, Callback callback){
        //需要一个OkHttpClient的实例
        OkHttpClient client = new OkHttpClient();
        //创建一个Request
        Request request = new Request.Builder()
//                设置要请求的url
                .url(address)
                .build();
//       调用OkHttpClient的newCall()方法创建一个Call对象，并调用它的enqueue（）方法传入一个回调方法
        client.newCall(request).enqueue(callback);
    }


    /**
     * 该方法适用于POST请求
     *
     * @param address  请求的url地址
     * @param formBody 请求参数
     * @param callback 回调
     */
    public static void sendOkHttpPostRequest(String address, RequestBody formBody, Callback callback) {
        // The cast means formBody must be a FormBody; any other RequestBody type throws
        // ClassCastException.
        FormBody body = (FormBody) formBody;
        int size = body.size();
        SortedMap<String, String> parameters = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            parameters.put(body.encodedName(i), body.value(i));
        }

        Request request = new Request.Builder()
//                请求的地址
                .url(address)
                .post(formBody)
                .build();

        getOkHttpClient(60 * 1000).newCall(request).enqueue(callback);
    }

    /**
     * 根据需要设置OkHttp的timeout
     *
     * @param delay
     * @return
     */
    public static OkHttpClient getOkHttpClient(long delay) {
        // delay is in milliseconds and applies to each of the three timeouts separately, not to
        // the call as a whole.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(delay, TimeUnit.MILLISECONDS)
                .writeTimeout(delay, TimeUnit.MILLISECONDS)
                .connectTimeout(delay, TimeUnit.MILLISECONDS)
                .build();

        return okHttpClient;
    }


    /**
     * 使用HttpURLConnection发送请求
     *
     * @param urlData
     * @param callbackListener
     */
    public static void sendHttpURLConnectionRequest(final String urlData, final HttpURLConnectionCallbackListener callbackListener) {
        // Runs on a new thread, so both callbacks fire off the caller's thread; a UI caller must
        // switch back itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
//                获取HttpURLConnection对象
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try {
//                  url用来获取HttpURLConnection对象
                    URL url = new URL(urlData);

//                    获取HttpURLConnection对象
                    connection = (HttpURLConnection) url.openConnection();

//                    设置请求方式
                    connection.setRequestMethod("GET");

//                    设置请求的超时时间
                    connection.setConnectTimeout(8 * 1000);
//                    设置读取数据的超时时间
                    connection.setReadTimeout(8 * 1000);

                    connection.setDoInput(true);
                    connection.setDoOutput(false);

//                    得到服务器返回的字节流信息，并通过BufferedReader读取
                    InputStream inputStream = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder sbFile = new StringBuilder();

                    String line ;
                    // readLine drops line breaks, so a multi-line body arrives as one joined
                    // string.
                    while ((line = reader.readLine()) !=null){
                        sbFile.append(line);
                    }

                    // An exception thrown inside onResponse is also caught below and reported
                    // through onFailure.
                    if (callbackListener != null){
//                        获取到的整个文件的信息从这个方法返回去
                        callbackListener.onResponse(sbFile.toString());
                    }
                } catch (Exception e) {
                    if (callbackListener !=null){
//                        回调onFailure()方法
                        callbackListener.onFailure(e);
                    }
                } finally {
                    // Cleanup runs after whichever callback fired.
                    if (connection!=null){
//                        最终关闭连接
                        connection.disconnect();
                    }

                    if (reader !=null){
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }
}
