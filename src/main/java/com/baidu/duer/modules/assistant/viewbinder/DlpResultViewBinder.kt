/*
 * Drives the DLP_RESULT card, which shows the outcome of a speaker connection. bindView reads
 * connectEstablished from a DlpConnectPayload, picks the matching icon, title and description, and
 * shows the tips line only on success. Visibility requests are ignored, so the card's own
 * visibility never changes here.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.baidu.duer.commons.dlp.DlpConnectPayload
import com.baidu.duer.core.R
import com.baidu.duer.core.databinding.DlpResultBinding
import com.baidu.duer.dcs.util.message.Payload
import com.baidu.duer.modules.assistant.CardType

class DlpResultViewBinder(inflater: LayoutInflater, parent: ViewGroup) : AssistantViewBinder {

    val binding = DlpResultBinding.inflate(inflater, parent, false)

    override val rootView: View = binding.root

    override val cardType: CardType
        get() = CardType.DLP_RESULT

    override fun updateVisible(visible: Boolean) {
        // don't do anything.
    }

    override fun bindView(data: Payload) {
        // Any payload other than DlpConnectPayload throws.
        val payload = data as? DlpConnectPayload ?: throw IllegalArgumentException("Please check data is DlpConnectPayload")
        val isConnected = payload.connectEstablished
        val icon = if (isConnected) R.drawable.assistant_dlp_speaker_ok else R.drawable.assistant_dlp_speaker_cancel
        val drawable = ContextCompat.getDrawable(binding.root.context, icon)
        // The icon is placed at the left of the title at its intrinsic size.
        binding.tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        binding.tvTitle.text = if (isConnected) "已连接" else "已取消连接"
        binding.tvDescription.text = if (isConnected) "后续可通过小度之家App进行连接管理，或说小度小度，断开音箱和电视"
        else "音箱和电视协作能更好的体验语音服务，你可以在小度之家App里进行重新连接或语音连接"
        // INVISIBLE keeps the tips line's space, so the layout does not shift between the two
        // outcomes.
        binding.tvTips.visibility = if (isConnected) View.VISIBLE else View.INVISIBLE
    }
}
