package com.baidu.duer.commons.dcs.module.screen.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * A mini-app page to render: its token, content and commands (either may come zipped in base64),
 * and whether it opens on top of the current page.
 */
public class RenderSwanViewPayload extends Payload {
    public String token;
    public String content;
    public String commands;
    public boolean needPushStack;
}
