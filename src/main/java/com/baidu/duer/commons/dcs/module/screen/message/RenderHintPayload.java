package com.baidu.duer.commons.dcs.module.screen.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

/**
 * Payload of the screen RenderHint directive: the page token and the words the user may say.
 */
public class RenderHintPayload extends Payload {
    public String token;
    public List<String> cueWords;
}
