package com.baidu.atomlibrary.boost.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;
import java.util.Map;

/**
 * Parses and writes the JSON that passes between the engine and its JS side.
 */
public class AtomJSON {

    public static ATOMObject getATOMObject() {
        return new ATOMObject();
    }

    public static ATOMArray getATOMArray() {
        return new ATOMArray();
    }

    /** A JSON text of an array, or a list. */
    public static ATOMArray parseATOMArray(Object value) {
        return toATOMArray(value);
    }

    /**
     * Maps, lists, ATOM types, strings, numbers, booleans and enums (by name) as JSON; null as null; a
     * Throwable as its message.
     */
    public static String toJSONString(Object value) {
        if (value instanceof Throwable) {
            value = String.valueOf(((Throwable) value).getMessage());
        }
        return JSON.toJSONString(value, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    /**
     * Converts a parsed value and what it holds to ATOMObject/ATOMArray, so nested reads keep the type.
     */
    static Object convert(Object value) {
        if (value instanceof Map && !(value instanceof ATOMObject)) {
            return toATOMObject(value);
        }
        if (value instanceof List && !(value instanceof ATOMArray)) {
            return toATOMArray(value);
        }
        return value;
    }

    public static ATOMObject toATOMObject(Object value) {
        if (value == null || value instanceof ATOMObject) {
            return (ATOMObject) value;
        }
        if (value instanceof String) {
            value = JSON.parse((String) value);
        }
        ATOMObject object = new ATOMObject();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            object.put(String.valueOf(entry.getKey()), convert(entry.getValue()));
        }
        return object;
    }

    public static ATOMArray toATOMArray(Object value) {
        if (value == null || value instanceof ATOMArray) {
            return (ATOMArray) value;
        }
        if (value instanceof String) {
            value = JSON.parse((String) value);
        }
        ATOMArray array = new ATOMArray();
        for (Object item : (List<?>) value) {
            array.add(convert(item));
        }
        return array;
    }
}
