/*
 * Everything goes through convertValue. A value already of the target type passes through
 * unchanged. Any object becomes a JSONObject by reflection over its public instance fields. A
 * JSONObject becomes a new instance of the target class. Nested objects are converted recursively
 * through toJsonValue and toJSONObject. Reflection and JSON failures come out as
 * IllegalArgumentException, as does any other pair of types.
 */
package com.baidu.atomlibrary.devtools.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Converts between JSONObject and the protocol's plain classes through their public fields. A
 * field missing from the JSON stays as it is; a null field is left out of the JSON. An enum is
 * written as what its @JsonValue method answers (its name without one), and a text as an object
 * whose "message" it is.
 */
public class ObjectMapper {

    @SuppressWarnings("unchecked")
    public <T> T convertValue(Object fromValue, Class<T> toValueType) {
        // Null in gives null out, whatever the target type.
        if (fromValue == null) {
            return null;
        }
        try {
            // This is checked first, so converting a JSONObject to JSONObject returns the same
            // instance, not a copy.
            if (toValueType.isInstance(fromValue)) {
                return (T) fromValue;
            }
            if (toValueType == JSONObject.class) {
                return (T) toJSONObject(fromValue);
            }
            // Any other pair, such as a String to an Integer, falls through to the
            // IllegalArgumentException below.
            if (fromValue instanceof JSONObject) {
                return fromJSONObject((JSONObject) fromValue, toValueType);
            }
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalArgumentException(e);
        }
        throw new IllegalArgumentException("Cannot convert " + fromValue.getClass() + " to " + toValueType);
    }

    private <T> T fromJSONObject(JSONObject json, Class<T> type) throws ReflectiveOperationException {
        // The target class needs a no-argument constructor that can be called here; otherwise the
        // reflective failure surfaces as IllegalArgumentException.
        T value = type.getDeclaredConstructor().newInstance();
        // getFields gives public fields, inherited ones included. A key missing from the JSON
        // keeps the constructor's default, so a JsonRpcResponse without "error" keeps error null.
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                continue;
            }
            Object item = json.opt(field.getName());
            if (item == JSONObject.NULL) {
                item = null;
            } else if (field.getType() == String.class) {
                // Any JSON value becomes its text for a String field; for example, 42 becomes
                // "42".
                item = String.valueOf(item);
            } else if (field.getType().isPrimitive()) {
                // A value of the wrong kind, such as "x" for an int field, leaves the field
                // unchanged instead of failing.
                item = toPrimitive(item, field.getType());
                if (item == null) {
                    continue;
                }
            }
            // A non-primitive field is set only when the value fits its type: an Object field such
            // as id takes anything, while a mismatch is skipped without an error.
            if (item == null || field.getType().isPrimitive() || field.getType().isInstance(item)) {
                field.set(value, item);
            }
        }
        return value;
    }

    /**
     * Narrows numbers with Java's Number conversions, so 3.9 for an int field becomes 3. A boolean
     * field accepts only a Boolean, not 0, 1 or "true". Answers null for a mismatch or a char
     * field.
     */
    private static Object toPrimitive(Object item, Class<?> type) {
        if (type == boolean.class) {
            return item instanceof Boolean ? item : null;
        }
        if (!(item instanceof Number)) {
            return null;
        }
        Number number = (Number) item;
        if (type == int.class) {
            return number.intValue();
        }
        if (type == long.class) {
            return number.longValue();
        }
        if (type == double.class) {
            return number.doubleValue();
        }
        if (type == float.class) {
            return number.floatValue();
        }
        if (type == short.class) {
            return number.shortValue();
        }
        if (type == byte.class) {
            return number.byteValue();
        }
        return null;
    }

    private JSONObject toJSONObject(Object value) throws ReflectiveOperationException, JSONException {
        JSONObject json = new JSONObject();
        // A text becomes a single-key object: "boom" gives {"message":"boom"}.
        if (value instanceof CharSequence) {
            return json.put("message", value.toString());
        }
        for (Field field : value.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                json.put(field.getName(), toJsonValue(field.get(value)));
            }
        }
        return json;
    }

    private Object toJsonValue(Object value) throws ReflectiveOperationException, JSONException {
        if (value instanceof Enum) {
            // The first public method carrying @JsonValue decides the output, and its answer is
            // written as it is; an enum without one is written by name.
            for (Method method : value.getClass().getMethods()) {
                if (method.isAnnotationPresent(JsonValue.class)) {
                    return method.invoke(value);
                }
            }
            return ((Enum<?>) value).name();
        }
        if (value == null || value instanceof JSONObject || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof org.json.JSONArray) {
            return value;
        }
        // Any other object is converted field by field, recursively, through toJSONObject.
        return toJSONObject(value);
    }
}
