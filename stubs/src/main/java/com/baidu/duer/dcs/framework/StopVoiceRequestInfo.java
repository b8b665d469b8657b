// Stand-in for the vendor voice SDK: why and by whom a voice request was stopped.
package com.baidu.duer.dcs.framework;

public class StopVoiceRequestInfo {
    public final StopVoiceRequestReason reason;
    public final String from;

    public StopVoiceRequestInfo(StopVoiceRequestReason reason, String from) {
        this.reason = reason;
        this.from = from;
    }
}
