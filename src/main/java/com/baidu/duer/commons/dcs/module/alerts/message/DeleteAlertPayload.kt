package com.baidu.duer.commons.dcs.module.alerts.message

import com.baidu.duer.dcs.util.message.Payload
import java.io.Serializable

/**
 *
 * token	String	必填	闹钟的唯一标识 ID，为 DCS 服务器生成
 */
data class DeleteAlertPayload(val token: String = "") : Payload(), Serializable
