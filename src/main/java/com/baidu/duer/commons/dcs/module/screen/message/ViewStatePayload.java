package com.baidu.duer.commons.dcs.module.screen.message;

import com.alibaba.fastjson.JSONObject;
import com.baidu.duer.dcs.util.message.Payload;

/**
 * The screen's ViewState client context: the token of the page shown and the swan state (screen
 * size, density, wake-up and swan version), which goes out as it was built.
 */
public class ViewStatePayload extends Payload {
    public String token;
    public JSONObject swanState;
}
