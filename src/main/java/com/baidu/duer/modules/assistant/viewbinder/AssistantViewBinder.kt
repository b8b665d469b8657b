/*
 * The contract for every assistant card binder: expose the root view and card type, fill views
 * from a payload and switch visibility.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.view.View

import com.baidu.duer.dcs.util.message.Payload
import com.baidu.duer.modules.assistant.CardType

interface AssistantViewBinder {
    val rootView: View
    fun bindView(data: Payload)
    fun updateVisible(visible:Boolean)
    val cardType: CardType
}
