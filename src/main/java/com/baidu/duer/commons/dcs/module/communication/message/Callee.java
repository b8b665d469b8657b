/*
 * Plain holder for a contact name and user id, used by the call and contact payloads.
 */
package com.baidu.duer.commons.dcs.module.communication.message;

public class Callee {
    public String name;
    public String userId;

    public Callee() {
    }

    public Callee(String name, String userId) {
        this.name = name;
        this.userId = userId;
    }

}
