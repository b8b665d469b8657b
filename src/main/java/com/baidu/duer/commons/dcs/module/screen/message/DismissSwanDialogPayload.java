package com.baidu.duer.commons.dcs.module.screen.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Closes the mini-app dialog with this token after the given delay.
 */
public class DismissSwanDialogPayload extends Payload {
    public String token;
    public int delayInSeconds;
}
