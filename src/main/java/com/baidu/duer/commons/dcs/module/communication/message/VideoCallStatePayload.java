package com.baidu.duer.commons.dcs.module.communication.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * The VideoCallState client context of the communication module.
 */
public class VideoCallStatePayload extends Payload {
}
