/*
 * Fills an image, title and content card from a RenderCardPayload. Each part is set to GONE when
 * its source string is empty, so absent parts collapse out of the layout.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.baidu.duer.commons.dcs.module.screen.message.RenderCardPayload
import com.baidu.duer.core.R
import com.baidu.duer.core.databinding.AssistantBasicBinding
import com.baidu.duer.dcs.util.message.Payload
import com.baidu.duer.framework.ui.image.Image
import com.baidu.duer.modules.assistant.CardType

/**
 * 图文
 */
class BasicViewBinder(inflater: LayoutInflater, parent: ViewGroup) : AssistantViewBinder {
    val binding = AssistantBasicBinding.inflate(inflater, parent, false)

    override val rootView: View = binding.root

    override val cardType: CardType = CardType.BASIC_CARD

    override fun updateVisible(visible: Boolean) {
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun bindView(data: Payload) {
        // A payload of any other type throws before any view changes.
        val payload = data as? RenderCardPayload ?: throw IllegalArgumentException("Please check data is RenderCardPayload")
        val url = payload.image?.src ?: ""
        val visibility = if(TextUtils.isEmpty(url)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.image.visibility = visibility
        // The image is loaded with the basic_radius dimension as its corner radius, even when the
        // URL is empty and the view is already hidden.
        Image.loadImage(binding.image, url, binding.root.resources.getDimension(R.dimen.basic_radius))
        binding.title.text = payload.title
        binding.title.visibility = if (TextUtils.isEmpty(payload.title)) View.GONE else View.VISIBLE
        binding.content.text = payload.content
        binding.content.visibility = if(TextUtils.isEmpty(payload.content)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Without a title, the content takes title_text_size, otherwise normal_text_size.
        // getDimension returns pixels, which is why setTextSize is given COMPLEX_UNIT_PX.
        val size = if (TextUtils.isEmpty(payload.title)) R.dimen.title_text_size else R.dimen.normal_text_size
        binding.content.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.root.resources.getDimension(size))
    }
}
