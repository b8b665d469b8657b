package com.baidu.duer.commons.dcs.module.tv;

import android.text.TextUtils;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.lang.reflect.Type;

/**
 * Writes a TVPayload as the JSON text it holds, so an event or client context built from a JSON
 * string carries that object and not a quoted string. An empty payload is written as {}.
 */
public class TVPayloadSerializer implements ObjectSerializer {
    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType,
                      int features) {
        String content = object == null ? null : object.toString();
        serializer.out.write(TextUtils.isEmpty(content) ? "{}" : content);
    }
}
