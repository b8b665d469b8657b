/*
 * Shows a plain title-and-content card. The layout is inflated once per instance, and each
 * bindView overwrites both text views from a RenderCardPayload.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.baidu.duer.commons.dcs.module.screen.message.RenderCardPayload
import com.baidu.duer.core.databinding.AssistantTextBinding
import com.baidu.duer.dcs.util.message.Payload
import com.baidu.duer.modules.assistant.CardType

class BasicTextViewBinder(inflater: LayoutInflater, parent: ViewGroup) : AssistantViewBinder {
    val binding = AssistantTextBinding.inflate(inflater, parent, false)

    override val rootView: View = binding.root

    /**
     * This is a getter rather than a stored value, but it always returns TITLE_CONTENT, which the
     * factory compares before reusing a cached binder.
     */
    override val cardType: CardType
        get() = CardType.TITLE_CONTENT

    override fun updateVisible(visible: Boolean) {
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun bindView(data: Payload) {
        // Any other payload type throws IllegalArgumentException before either view is touched.
        val payload = data as? RenderCardPayload ?: throw IllegalArgumentException("Please check data is RenderCardPayload")
        binding.tvTitle.text = payload.title
        binding.tvContent.text = payload.content
    }
}
