package com.baidu.duer.commons.dcs.module.screen.extend.card.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Date card: the moment to show, as an ISO 8601 date-time string.
 */
public class RenderDatePayload extends Payload {
    public String datetime;
}
