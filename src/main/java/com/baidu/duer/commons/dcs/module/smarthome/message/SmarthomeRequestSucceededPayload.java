package com.baidu.duer.commons.dcs.module.smarthome.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the SmarthomeRequestSucceeded event: the token of the request it answers.
 */
public class SmarthomeRequestSucceededPayload extends Payload {
    public String token;
}
