package com.baidu.duer.commons.dcs.module.communication.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the HangUpCall directive, which goes on to the app as a whole directive.
 */
public class HangUpCallPayload extends Payload {
}
