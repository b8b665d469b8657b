package com.baidu.duer.commons.dcs.module.videoplayer.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the video player's Stop directive, which goes on to the video list as a whole
 * directive.
 */
public class StopPayload extends Payload {
}
