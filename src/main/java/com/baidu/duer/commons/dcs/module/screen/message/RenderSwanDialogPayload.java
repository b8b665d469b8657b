package com.baidu.duer.commons.dcs.module.screen.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * A mini-app dialog to render: its token, content and commands.
 */
public class RenderSwanDialogPayload extends Payload {
    public String token;
    public String content;
    public String commands;
}
