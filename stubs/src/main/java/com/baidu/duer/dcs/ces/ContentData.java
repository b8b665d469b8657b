// Stand-in for the vendor voice SDK: one record of its statistics service (CES).
package com.baidu.duer.dcs.ces;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentData {
    @JSONField(name = "business_from")
    public String mBusinessFrom;
    @JSONField(name = "event_value")
    public String mEventValue;
    @JSONField(name = "event_flag")
    public String mEventFlag;
    @JSONField(serialize = false, deserialize = false)
    public JSONObject mExtension;

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("business_from", mBusinessFrom);
            json.put("event_value", mEventValue);
            json.put("event_flag", mEventFlag);
            json.put("extension", mExtension);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
