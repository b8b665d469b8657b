/*
 * Payload describing a failed call through its callee, a reason code and a call type, the last two
 * kept as strings and all three exposed through getters and setters.
 */
package com.baidu.duer.commons.dcs.module.communication.message;

import com.baidu.duer.dcs.util.message.Payload;

public class RenderFailedCallPayload extends Payload {
    private Callee callee;
    /**
     * Kept as an opaque string; nothing here validates it or maps it to other values.
     */
    private String  reasonCode;
    private String  callType;

    public RenderFailedCallPayload() {

    }

    public RenderFailedCallPayload(Callee callee, String reasonCode, String callType) {
        this.callee = callee;
        this.reasonCode = reasonCode;
        this.callType = callType;
    }

    public Callee getCallee() {
        return callee;
    }

    public void setCallee(Callee callee) {
        this.callee = callee;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }
}
