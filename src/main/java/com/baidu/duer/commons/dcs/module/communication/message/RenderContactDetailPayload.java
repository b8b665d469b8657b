/*
 * Payload carrying a single contact as a Callee, read and written through its getter and setter;
 * the no-argument constructor leaves it null.
 */
package com.baidu.duer.commons.dcs.module.communication.message;

import com.baidu.duer.dcs.util.message.Payload;

public class RenderContactDetailPayload extends Payload {
    private Callee contact;

    public RenderContactDetailPayload() {

    }

    public RenderContactDetailPayload(Callee contact) {
        this.contact = contact;
    }

    public Callee getContact() {
        return contact;
    }

    public void setContact(Callee contact) {
        this.contact = contact;
    }
}
