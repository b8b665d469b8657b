package com.baidu.duer.commons.dcs.module.business.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the TvBindStatusSync directive: where to ask for the bind status, and the token the
 * answering event carries.
 */
public class TvBindStatusSyncPayload extends Payload {
    public String url;
    public String token;
}
