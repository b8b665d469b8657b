package com.baidu.duer.commons.dcs.module.advertise.message

import com.baidu.duer.dcs.util.message.Payload

/**
 * 播报播放的 payload
 */
data class RenderAdvertisePayload(val isAllowedSkip: Boolean = false) : Payload()
