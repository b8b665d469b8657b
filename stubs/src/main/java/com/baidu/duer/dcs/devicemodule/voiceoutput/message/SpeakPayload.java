// Stand-in for the vendor voice SDK: the payload of a Speak directive.
package com.baidu.duer.dcs.devicemodule.voiceoutput.message;

import com.baidu.duer.dcs.util.message.Payload;

public class SpeakPayload extends Payload {
    public String format;
}
