package com.baidu.duer.commons.dcs.module.alerts.message

import java.io.Serializable

/**
 * token	String	必填	闹钟的唯一标识 ID，为 DCS 服务器生成
 * type	String	必填	"TIMER"：计时闹钟
 * "ALARM"：定时闹钟
 * scheduledTime	String	必填	闹钟到期触发的 ISO 格式的日期时间（参见：Java Date），
 * 即 yyyy-MM-dd'T'HH:mm:ssZZ 格式，例如：2018-03-16T00:48:11+08:00 或
 * 者 2018-03-16T00:48:11+0800 或 2018-03-16T00:48:11Z
 */
data class Alert(val token: String? = null,
                 val type: SetAlertPayload.AlertType = SetAlertPayload.AlertType.ALARM,
                 val scheduledTime: String = "") : Serializable {
    /**
     * Hash uses only the token, matching equals, so alerts with the same token share a hash even
     * if type or scheduledTime differ.
     */
    override fun hashCode(): Int {
        return token?.hashCode() ?: 0
    }

    /**
     * Equality ignores type and scheduledTime: two alerts are equal when their tokens match,
     * including when both tokens are null.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other == null -> false
            other is Alert -> token == null && other.token == null || token == other.token
            else -> false
        }
    }

    override fun toString(): String {
        return "Alert(token=$token, type=$type, scheduledTime=$scheduledTime)"
    }

}
