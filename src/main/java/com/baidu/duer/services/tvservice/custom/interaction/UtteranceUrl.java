/*
 * Builds and parses action strings made of a prefix followed by "action=X&key=value". The builder
 * appends the action, then each parameter. parseUrl turns such a string back into an Intent whose
 * action is the first value and whose extras are the remaining pairs. For example,
 * "VERA_ACTION//action=play&id=7" yields action "play" with extra id="7".
 */
package com.baidu.duer.services.tvservice.custom.interaction;

import android.content.Intent;

import com.baidu.duer.common.util.Logs;

public class UtteranceUrl {
    private static final String TAG = "UtteranceUrl";
    private static final String PREFIX = "VERA_ACTION//";
    private StringBuffer buffer = new StringBuffer();

    public UtteranceUrl() {
        buffer.append(PREFIX);
    }

    public UtteranceUrl(String s) {
        buffer.append(s + "_ACTION//");
    }

    /**
     * Call this before utteranceParam, because parseUrl takes the first &-separated piece as the
     * action.
     */
    public UtteranceUrl appendAction(String action) {
        buffer.append("action=" + action);
        return this;
    }

    public UtteranceUrl utteranceParam(String key, String value) {
        buffer.append("&" + key + "=" + value);
        return this;
    }

    public String toUrl() {
        Logs.d(TAG, "toUrl: " + buffer.toString());
        return buffer.toString();
    }

    public static Intent parseUrl(String url) {
        url = url.replace(PREFIX, "");
        String[] params = url.split("&");
        Intent intent = null;
        for (int i = 0; i < params.length; i++) {
            String param = params[i];
            String[] keyValue = param.split("=");
            // A piece without "=" gets an empty value.
            String value = keyValue.length > 1 ? keyValue[1] : "";
            if (i == 0) {
                intent = new Intent(value);
            } else {
                intent.putExtra(keyValue[0], value);
            }
        }
        return intent;
    }
}
