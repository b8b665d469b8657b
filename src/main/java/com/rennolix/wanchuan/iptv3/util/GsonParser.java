/*
 * Turns an OkHttp response into an object or a list, using one shared Gson instance held in a
 * holder class. A non-2xx status gives an empty string, which Gson parses to null, and any
 * exception is printed and also yields null. The response is closed after reading.
 */
package com.rennolix.wanchuan.iptv3.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class GsonParser {

    private GsonParser() {
    }

    /**
     * Initialization-on-demand holder: GSON is built on first use and then shared, since Gson
     * instances are thread-safe.
     */
    private static final class GsonHolder {
        private static final Gson GSON = new Gson();
    }

    /**
     * 对单个对象数据进行解析
     * 对集合数据进行解析
     *
     * @param response 网络响应体
     * @param type     解析类型
     * @param <T>      对象
     * @return T
     */
    public static <T> T toObjectOrList(Response response, Type type) {
        T t = null;
        try {
            t = GsonHolder.GSON.fromJson(getJsonStr(response), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 网络请求是否成功，成功取出字符串
     *
     * @param response 网络响应体
     * @return String
     * @throws Exception 异常
     */
    private static String getJsonStr(Response response) throws Exception {
        String json = "";
        if (response.isSuccessful()) {
            final ResponseBody body = response.body();
            if (body != null) {
                json = body.string();
            }
        }
        response.close();
        return json;
    }
}
