/*
 * Payload for a call request naming the callee and a call type string; the no-argument constructor
 * leaves both fields null.
 */
package com.baidu.duer.commons.dcs.module.communication.message;

import com.baidu.duer.dcs.util.message.Payload;

public class InitiateCallPayload extends Payload {
    public Callee callee;
    public String  callType;

    public InitiateCallPayload() {

    }

    public InitiateCallPayload(Callee callee, String callType) {
        this.callee = callee;
        this.callType = callType;
    }

}
