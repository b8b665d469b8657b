/*
 * Describes an alert to schedule: token, kind, trigger time, sound assets, a play order list and
 * looping settings. Every field has a default, so a no-argument instance is possible.
 */
package com.baidu.duer.commons.dcs.module.alerts.message

import com.baidu.duer.dcs.util.message.Payload
import java.io.Serializable

data class SetAlertPayload(val token: String = "",
                           val type: AlertType = AlertType.ALARM,
                           val scheduledTime: String = "",
                           val assets: List<Asset> = listOf(),
                           val assetPlayOrder: List<String> = listOf(),
                           val loopCount: Long = 0,
                           val loopPauseInMilliseconds: Long = 0) : Payload(), Serializable {
    /**
     * Alert.type also uses this enum, defaulting to ALARM there as here.
     */
    enum class AlertType {
        ALARM, //定时闹钟
        TIMER//计时闹钟
    }

    data class Asset(val assetId: String = "",
                     val url: String = "") {
        override fun toString(): String {
            return "Asset(assetId=$assetId, url=$url)"
        }
    }

    /**
     * Hand-written string form includes every constructor field, and assets print through
     * Asset.toString.
     */
    override fun toString(): String {
        return "SetAlertPayload(token=$token, type=$type, scheduledTime=$scheduledTime, assets=$assets, assetPlayOrder=$assetPlayOrder, loopCount=$loopCount, loopPauseInMilliseconds=$loopPauseInMilliseconds)"
    }
}
