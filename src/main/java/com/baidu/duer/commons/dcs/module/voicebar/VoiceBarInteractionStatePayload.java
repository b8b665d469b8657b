package com.baidu.duer.commons.dcs.module.voicebar;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * The voice bar's ViewState client context: the page whose hints are shown.
 */
public class VoiceBarInteractionStatePayload extends Payload {
    public String pageName;
}
