/*
 * Renders a tip card from a RenderCardPayload: an optional image loaded through the Image helper
 * and one fixed message line below it.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.baidu.duer.commons.dcs.module.screen.message.RenderCardPayload
import com.baidu.duer.core.databinding.AssistantTipsTextBinding
import com.baidu.duer.dcs.util.message.Payload
import com.baidu.duer.framework.ui.image.Image
import com.baidu.duer.modules.assistant.CardType

/**
 * 图文
 */
class BasicTipTextViewBinder(inflater: LayoutInflater, parent: ViewGroup) : AssistantViewBinder {
    val binding = AssistantTipsTextBinding.inflate(inflater, parent, false)

    override val rootView: View = binding.root

    override val cardType: CardType = CardType.TIPS

    override fun updateVisible(visible: Boolean) {
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun bindView(data: Payload) {
        val payload = data as? RenderCardPayload ?: throw IllegalArgumentException("Please check data is RenderCardPayload")
        // A missing image or src becomes an empty string. That hides the image view, while
        // loadImage is still called with the empty URL.
        val url = payload.image?.src ?: ""
        binding.image.visibility = if (TextUtils.isEmpty(url)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        Image.loadImage(binding.image, url)
        // The shown text is a constant, not payload content. The content only decides whether this
        // line is visible.
        binding.tvTips.text = "未找到相关内容"
        binding.tvTips.visibility = if (TextUtils.isEmpty(payload.content)) View.GONE else View.VISIBLE
    }
}
