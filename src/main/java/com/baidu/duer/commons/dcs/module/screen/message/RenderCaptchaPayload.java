package com.baidu.duer.commons.dcs.module.screen.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Captcha card: the code to show, a description, and how many seconds the card stays.
 */
public class RenderCaptchaPayload extends Payload {
    public String displayDuration;
    public String description;
    public Captcha captcha;

    public static class Captcha {
        public String number;
    }
}
