package com.baidu.duer.commons.dcs.module.advertise.message

import com.baidu.duer.dcs.util.message.Payload
import java.io.Serializable

/**
 * 播报状态 payload
 */
data class AdvertiseStatePayload(
    val appId: String = "",
    val currentAdvertisementId: String = "",
    val advertisementPositionId: String = "",
    val currentAdvertisementSlot: Long = 0,
    val allowedSkipAdvertisementSlots: List<Long> = listOf()
) : Payload(), Serializable
