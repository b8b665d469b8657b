/*
 * Serializable message payload carrying a single alert token, empty by default.
 */
package com.baidu.duer.commons.dcs.module.alerts.message

import com.baidu.duer.dcs.util.message.Payload
import java.io.Serializable

data class AlertPayload(val token: String = "") : Payload(), Serializable
