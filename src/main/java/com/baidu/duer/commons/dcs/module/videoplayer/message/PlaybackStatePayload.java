package com.baidu.duer.commons.dcs.module.videoplayer.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * The video player's PlaybackState client context.
 */
public class PlaybackStatePayload extends Payload {
}
