/*
 * Serializable payload reporting every known alert and, separately, the active ones.
 */
package com.baidu.duer.commons.dcs.module.alerts.message

import com.baidu.duer.dcs.util.message.Payload
import java.io.Serializable

/**
 * Alert equality compares tokens only, so list equality ignores type and time.
 */
data class AlertsStatePayload(val allAlerts: List<Alert> = listOf(),
                              val activeAlerts: List<Alert> = listOf()) : Payload(), Serializable
