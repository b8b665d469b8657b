/*
 * Shows a guide card: the voice-input text plus an optional frame animation. The cardType this
 * binder reports comes from animCardType, which defaults to NONE. animCardType must be set before
 * bindView is called, or no animation plays. updateVisible hides the root with GONE, which frees
 * its layout space.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.baidu.duer.commons.dcs.module.screen.message.RenderVoiceInputTextPayload
import com.baidu.duer.core.databinding.AssistantGuideBinding
import com.baidu.duer.dcs.util.message.Payload
import com.baidu.duer.modules.assistant.CardType

class GuideViewBinder(inflater: LayoutInflater, parent: ViewGroup) : AssistantViewBinder {

    /**
     * Set from outside. It chooses the animation and the card type that is reported.
     */
    var animCardType: CardType? = null

    val binding: AssistantGuideBinding = AssistantGuideBinding.inflate(inflater, parent, false)

    override val rootView: View = binding.root

    override val cardType: CardType
        get() = animCardType ?: CardType.NONE

    override fun updateVisible(visible: Boolean) {
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun bindView(data: Payload) {
        // Any payload other than RenderVoiceInputTextPayload throws.
        val payload: RenderVoiceInputTextPayload = data as? RenderVoiceInputTextPayload ?: throw IllegalArgumentException("Please check data is RenderVoiceInputTextPayload")
        binding.guideText.text = payload.text

        startAnim(binding.guideImg, animCardType)
    }

    private fun startAnim(imageView: ImageView, animationType: CardType?) {
        // For null or NONE the image is left as it was, and any running animation keeps going.
        if (animationType != null && animationType != CardType.NONE) {
            // Any animation on the view is cleared before the new drawable is set and started.
            imageView.clearAnimation()
            val animationDrawable = initDefaultAnim(imageView.context, animationType)
            imageView.setImageDrawable(animationDrawable)
            animationDrawable.start()
        }
    }
}
