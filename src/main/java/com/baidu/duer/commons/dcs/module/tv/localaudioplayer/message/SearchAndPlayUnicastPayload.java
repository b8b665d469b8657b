package com.baidu.duer.commons.dcs.module.tv.localaudioplayer.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the local audio player's SearchAndPlayUnicast directive, which goes on to the app as a
 * whole directive.
 */
public class SearchAndPlayUnicastPayload extends Payload {
}
