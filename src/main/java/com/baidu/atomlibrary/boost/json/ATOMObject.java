package com.baidu.atomlibrary.boost.json;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * A JSON object of the engine: fastjson's JSONObject whose nested objects and arrays are read back as
 * ATOMObject and ATOMArray.
 */
public class ATOMObject extends JSONObject {

    public ATOMObject() {
        super(true);
    }

    public ATOMObject(Map<String, Object> map) {
        super(map);
    }

    public ATOMObject getATOMObject(String key) {
        return AtomJSON.toATOMObject(get(key));
    }

    public ATOMArray getATOMArray(String key) {
        return AtomJSON.toATOMArray(get(key));
    }
}
