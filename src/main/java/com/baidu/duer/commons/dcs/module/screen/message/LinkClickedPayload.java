package com.baidu.duer.commons.dcs.module.screen.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the LinkClicked event (url and page token) and of ElementSelected (token only).
 */
public class LinkClickedPayload extends Payload {
    public String url;
    public String token;

    public LinkClickedPayload(String url, String token) {
        this.url = url;
        this.token = token;
    }

    public LinkClickedPayload(String token) {
        this.token = token;
    }
}
