/*
 * Carries an app name, intetnName and a list of name/value Slot pairs; each instance gets its own
 * fresh empty slot list by default.
 */
package com.baidu.duer.commons.dcs.module.tv.application.message

import com.baidu.duer.dcs.util.message.Payload
import java.io.Serializable

data class ApplicationPayload(
        val appName: String = "",
        val intetnName: String = "",
        val slot: List<Slot> = ArrayList()) : Payload(), Serializable {
    data class Slot(val name: String = "",
            val value: String = "") : Serializable
}
