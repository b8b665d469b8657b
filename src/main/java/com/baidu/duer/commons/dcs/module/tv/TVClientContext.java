/*
 * Wraps a header and payload as client context; getPayload only delegates to the superclass and
 * returns the payload unchanged.
 */
package com.baidu.duer.commons.dcs.module.tv;

import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;

public final class TVClientContext extends ClientContext {

    public TVClientContext(Header header, Payload payload) {
        super(header, payload);
    }

    @Override
    public Payload getPayload() {
        return super.getPayload();
    }
}
