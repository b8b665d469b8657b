package com.baidu.duer.commons.dcs.module.communication.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the PickUpCall directive, which goes on to the app as a whole directive.
 */
public class PickUpCallPayload extends Payload {
}
