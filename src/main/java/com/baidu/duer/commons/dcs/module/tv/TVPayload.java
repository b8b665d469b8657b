/*
 * Carries a raw string as a payload; toString returns it, and the no-argument constructor stores
 * an empty string rather than null.
 */
package com.baidu.duer.commons.dcs.module.tv;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * TVinterface Directive的Payload基类
 */

public class TVPayload extends Payload {

    private final String mContent;

    public TVPayload(String content) {
        mContent = content;
    }

    public TVPayload() {
        mContent = "";
    }

    @Override
    public String toString() {
        return mContent;
    }
}
