package com.baidu.duer.commons.dcs.module.smarthome.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the SmarthomeRequestFailed event: the token of the request it answers and why it
 * failed.
 */
public class SmarthomeRequestFailedPayload extends Payload {
    public String token;
    public String message;
}
