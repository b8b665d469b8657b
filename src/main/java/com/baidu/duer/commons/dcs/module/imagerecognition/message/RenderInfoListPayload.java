package com.baidu.duer.commons.dcs.module.imagerecognition.message;

import com.baidu.duer.dcs.util.message.Payload;

/**
 * Payload of the image recognition RenderInfoList directive.
 */
public class RenderInfoListPayload extends Payload {
}
