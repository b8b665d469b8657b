package com.baidu.duer.commons.dcs.module.tv.localaudioplayer.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the local audio player's SetPlaybackMode directive, which goes on to the app as a
 * whole directive.
 */
public class SetPlaybackModePayload extends Payload {
}
