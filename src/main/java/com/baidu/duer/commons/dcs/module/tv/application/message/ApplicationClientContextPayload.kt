/*
 * Pairs a status string with a nested Source holding name, package name, version code and version
 * name, all empty strings by default.
 */
package com.baidu.duer.commons.dcs.module.tv.application.message

import com.baidu.duer.dcs.util.message.Payload
import java.io.Serializable

data class ApplicationClientContextPayload(val source: Source = Source(),
        val status: String = "") :
        Payload() {

    data class Source(var name: String = "",
            var packageName: String = "",
            var versionCode: String = "",
            var versionName: String = "") : Serializable
}
