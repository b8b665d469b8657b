// Stand-in for the vendor voice SDK: JSON text to a bean, with fastjson.
package com.baidu.duer.dcs.util.util;

import com.alibaba.fastjson.JSON;

public final class FastJsonTools {
    private FastJsonTools() {
    }

    public static <T> T deserialize(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
