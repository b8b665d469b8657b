// Stand-in for the vendor voice SDK: the payload of the TextInput event that sends a text query to the cloud.
package com.baidu.duer.dcs.devicemodule.textinput.message;

import com.baidu.duer.dcs.util.message.Payload;

public class TextInputPayload extends Payload {
    public String query;

    public TextInputPayload(String query) {
        this.query = query;
    }
}
