package com.baidu.duer.commons.dcs.module.business.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the TvBindStatusSync Succeeded and Failed events: the directive's token.
 */
public class TvBindStatusSyncEventPayload extends Payload {
    public String token;

    public TvBindStatusSyncEventPayload(String token) {
        this.token = token;
    }
}
