// Stand-in for the vendor voice SDK: the payload of a MarkSpeechProgress directive.
package com.baidu.duer.dcs.devicemodule.voiceoutput.message;

import com.baidu.duer.dcs.util.message.Payload;

public class MarkSpeechProgressPayload extends Payload {
}
