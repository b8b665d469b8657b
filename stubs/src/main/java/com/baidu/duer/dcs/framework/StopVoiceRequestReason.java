// Stand-in for the vendor voice SDK: why a voice request was stopped.
package com.baidu.duer.dcs.framework;

public enum StopVoiceRequestReason {
    CLOSED_BY_CLICK
}
