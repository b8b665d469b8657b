// Stand-in for the vendor voice SDK: the payload of the voice output's SpeechState client context.
package com.baidu.duer.dcs.devicemodule.voiceoutput.message;

import com.baidu.duer.dcs.util.message.Payload;

public class VoiceOutputStatePayload extends Payload {
}
