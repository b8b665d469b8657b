package com.baidu.duer.commons.dcs.module.tv.displaycontrol.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the display controller's brightness and display on/off directives, and its
 * DisplayState client context.
 */
public class DisplayPayload extends Payload {
}
