/*
 * Builds a JSON error message with a fixed header (namespace and name) and a payload that holds an
 * error code and a description, and returns it as a string. A single shared instance is created
 * lazily through a holder class. Its header and payload objects are built once in the constructor
 * and reused, so each formatError call overwrites the previous code and description.
 */
package com.baidu.duer.services.tvservice;

import org.json.JSONException;
import org.json.JSONObject;

public final class DuerErrorFormatter {
    private static final String NAME = "error";
    private static final String NAMESPACE = "com.baidu.tv.duer";
    private final JSONObject mErrorJson = new JSONObject();
    private final JSONObject mPayloadJson = new JSONObject();

    private DuerErrorFormatter() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("namespace", NAMESPACE);
            jsonObject.put("name", NAME);
            mErrorJson.put("header", jsonObject);
            mErrorJson.put("payload", mPayloadJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static final class Holder {
        static final DuerErrorFormatter INSTANCE = new DuerErrorFormatter();
    }

    public static DuerErrorFormatter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A negative code or a JSON failure returns an empty string, and a null message becomes an
     * empty description; for example (5, null) yields a payload with errorCode 5 and errorDesc "".
     */
    public String formatError(int errorCode, String errorMsg) {
        if (errorCode < 0) {
            return "";
        }
        try {
            if (errorMsg == null) {
                errorMsg = "";
            }
            mPayloadJson.put("errorCode", errorCode);
            mPayloadJson.put("errorDesc", errorMsg);
            return mErrorJson.toString();
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return "";
        }
    }
}
