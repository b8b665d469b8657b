/*
 * Payload carrying a list of contact entries, used by the device module for the contact-list,
 * recent-contact and duplicate-contact directives; the constructor and setter store the given list
 * by reference rather than copying it.
 */
package com.baidu.duer.commons.dcs.module.communication.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

public class RenderContactListPayload extends Payload {
    private List<ContactStructure> contacts;

    public RenderContactListPayload() {

    }

    public RenderContactListPayload(List<ContactStructure> contacts) {
        this.contacts = contacts;
    }

    public List<ContactStructure> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactStructure> contacts) {
        this.contacts = contacts;
    }
}
