package com.baidu.duer.commons.dcs.module.communication.message;

/**
 * One contact of a contact list: a callee, with its name and user id.
 */
public class ContactStructure extends Callee {
}
