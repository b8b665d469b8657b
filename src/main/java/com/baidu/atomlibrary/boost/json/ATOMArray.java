package com.baidu.atomlibrary.boost.json;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

/**
 * A JSON array of the engine: fastjson's JSONArray whose nested objects and arrays are read back as
 * ATOMObject and ATOMArray. A command of a batch is one ATOMArray.
 */
public class ATOMArray extends JSONArray {

    public ATOMArray() {
        super(new ArrayList<Object>());
    }

    public ATOMObject getATOMObject(int index) {
        return AtomJSON.toATOMObject(get(index));
    }

    public ATOMArray getATOMArray(int index) {
        return AtomJSON.toATOMArray(get(index));
    }
}
