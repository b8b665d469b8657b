package com.baidu.duer.common.json;

import com.baidu.duer.common.util.Logs;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * JSON with Gson (the response beans name their fields with Gson's @SerializedName). A body that
 * is not JSON of the asked type parses to null.
 */
public final class JsonUtil {
    private static final String TAG = "JsonUtil";
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        return toObject(json, (Type) clazz);
    }

    public static <T> T toObject(ByteBuffer buffer, Class<T> clazz) {
        return toObject(buffer, (Type) clazz);
    }

    public static <T> T toObject(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Logs.w(TAG, "toObject: not " + type + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads the buffer's remaining bytes as UTF-8 without moving its position.
     */
    public static <T> T toObject(ByteBuffer buffer, Type type) {
        if (buffer == null) {
            return null;
        }
        ByteBuffer copy = buffer.duplicate();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        return toObject(new String(bytes, StandardCharsets.UTF_8), type);
    }
}
