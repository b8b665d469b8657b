// Stand-in for the vendor voice SDK: the payload of an ExecuteTextInput directive, with the recogniser's state.
package com.baidu.duer.dcs.devicemodule.textinput.message;

import com.baidu.duer.dcs.util.message.Payload;

public class ExecuteTextInputPayload extends Payload {
    public VoiceInputState voiceInputState;

    public static class VoiceInputState {
        public int recognitionIndex;
        public String asrState;
    }
}
