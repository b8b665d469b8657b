package com.baidu.duer.commons.dcs.module.voiceprint;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the VoicePrintStatus directive, which goes on to the app as a whole directive.
 */
public class VoicePrintStatusPayload extends Payload {
}
