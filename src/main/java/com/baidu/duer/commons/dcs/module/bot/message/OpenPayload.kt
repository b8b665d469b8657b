/*
 * Carries a token, an action and nested app details; every field defaults to empty, so an instance
 * can be built without arguments.
 */
package com.baidu.duer.commons.dcs.module.bot.message

import com.baidu.duer.dcs.util.message.Payload
import java.io.Serializable

data class OpenPayload(val token: String = "",
        val action: String = "",
        val app: AppInfo = AppInfo()) : Payload() {

    data class AppInfo(var packageName: String = "",
            var accessToken: String = "") : Serializable

}
