// Stand-in for the vendor voice SDK: holds the access token that login gave.
package com.baidu.duer.dcs.util.http;

public final class HttpConfig {
    private static volatile String accessToken = "";

    private HttpConfig() {
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }
}
