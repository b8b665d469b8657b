/*
 * Response envelope holding errno, message, log id and bind data; the JSON key errmsg is mapped to
 * errMsg.
 */
package com.baidu.duer.framework.bind

import com.google.gson.annotations.SerializedName

data class AssistantBindInfo(
        @SerializedName("errno")
        val errno: Int = 0,
        @SerializedName("errmsg")
        val errMsg: String = "",
        @SerializedName("logId")
        val logId: String = "",
        @SerializedName("data")
        val data: AssistantBindData = AssistantBindData()
)
