/*
 * Value-compared state for one speaker row in the connect list.
 */
package com.baidu.duer.modules.assistant.viewbinder

data class DlpConnectItem(
    val speakerName: String,
    val isConnected: Boolean,
    val isFocus: Boolean
)
