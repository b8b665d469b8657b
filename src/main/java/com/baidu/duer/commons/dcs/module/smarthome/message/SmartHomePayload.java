/*
 * Holds a raw string as a smart home directive payload; toString returns that string, which stays
 * null after the no-argument constructor.
 */
package com.baidu.duer.commons.dcs.module.smarthome.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * 智能设备 Directive的Payload基类
 */

public class SmartHomePayload extends Payload implements Serializable {
    private String mContent;

    public SmartHomePayload() {
    }

    public SmartHomePayload(String content) {
        mContent = content;
    }

    @Override
    public String toString() {
        return mContent;
    }
}
