/*
 * Shows a QR code card: it inflates its layout once, copies a render-card payload's title and
 * content into the card, and toggles the card's visibility.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.duer.commons.dcs.module.screen.message.RenderCardPayload
import com.baidu.duer.core.databinding.AssistantQrCodeBinding
import com.baidu.duer.dcs.util.message.Payload
import com.baidu.duer.modules.assistant.CardType

class QrCodeViewBinder(inflater: LayoutInflater, parent: ViewGroup) : AssistantViewBinder {
    val binding: AssistantQrCodeBinding = AssistantQrCodeBinding.inflate(inflater, parent, false)
    override val rootView: View = binding.root

    override val cardType: CardType
        get() = CardType.QR_CODE

    /**
     * GONE rather than INVISIBLE, so a hidden card takes no layout space.
     */
    override fun updateVisible(visible: Boolean) {
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun bindView(data: Payload) {
        // Any payload that is not a RenderCardPayload is rejected with an
        // IllegalArgumentException, so callers must route only this payload type here.
        val payload = data as? RenderCardPayload ?: throw IllegalArgumentException("Please check data is RenderCardPayload")
        binding.tvTitle.text = payload.title
        binding.tvContent.text = payload.content
    }
}
