/*
 * Shows a time card. bindView casts the payload to RenderDatePayload and copies its time of day,
 * weekday and formatted date into three text views. All string formatting is left to the payload's
 * own getters.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.baidu.duer.commons.dcs.module.screen.extend.card.message.RenderDatePayload
import com.baidu.duer.core.databinding.AssistantDateBinding
import com.baidu.duer.dcs.util.message.Payload
import com.baidu.duer.modules.assistant.CardType

class DateViewBinder(inflater: LayoutInflater, parent: ViewGroup) : AssistantViewBinder {
    val binding = AssistantDateBinding.inflate(inflater, parent, false)

    override val rootView: View = binding.root

    override val cardType: CardType = CardType.TIME

    override fun updateVisible(visible: Boolean) {
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun bindView(data: Payload) {
        // A payload of any other type throws IllegalArgumentException, with no partial binding as
        // a fallback.
        val payload = data as? RenderDatePayload ?: throw IllegalArgumentException("Please check data is RenderDatePayload")
        binding.timeTime.text = payload.getDayOfTime()
        binding.timeWeek.text = payload.getDayOfWeek()
        binding.timeDate.text = payload.getFormatDate()
    }
}
