package com.baidu.duer.commons.dcs.module.screen.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the screen HtmlView directive, which the device accepts without showing it.
 */
public class RenderHtmlPayload extends Payload {
}
