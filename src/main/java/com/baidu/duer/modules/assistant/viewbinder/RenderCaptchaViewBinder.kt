/*
 * Shows a six-digit captcha: bindView splits the payload's number into one digit per text view and
 * also copies the countdown text and description. splitNumber does the per-digit arithmetic, and a
 * number that cannot be parsed shows as zeros.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.duer.commons.dcs.module.screen.message.RenderCaptchaPayload
import com.baidu.duer.core.databinding.AssistantCaptchaBinding
import com.baidu.duer.dcs.util.message.Payload
import com.baidu.duer.modules.assistant.CardType

class RenderCaptchaViewBinder(inflater: LayoutInflater, parent: ViewGroup) : AssistantViewBinder {
    val binding: AssistantCaptchaBinding = AssistantCaptchaBinding.inflate(inflater, parent, false)
    override val rootView: View = binding.root

    override val cardType: CardType = CardType.CAPTCHA_CARD

    override fun updateVisible(visible: Boolean) {
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun bindView(data: Payload) {
        // A payload of the wrong type throws an IllegalArgumentException instead of leaving the
        // card half-filled.
        val payload = data as? RenderCaptchaPayload ?: throw IllegalArgumentException("Please check data is RenderCaptchaPayload")
        // Divisors run from 100000 down to 1, so the views read left to right from the most
        // significant digit. "42" shows as 0 0 0 0 4 2, and only the lowest six digits of a longer
        // number appear.
        binding.captchaNum1.text = splitNumber(payload, 100000).toString()
        binding.captchaNum2.text = splitNumber(payload, 10000).toString()
        binding.captchaNum3.text = splitNumber(payload, 1000).toString()
        binding.captchaNum4.text = splitNumber(payload, 100).toString()
        binding.captchaNum5.text = splitNumber(payload, 10).toString()
        binding.captchaNum6.text = splitNumber(payload, 1).toString()
        binding.countdown.text = payload.displayDuration
        binding.tvDescription.text = payload.description
    }

    /**
     * Extracts one decimal digit by integer division and then modulo 10, e.g. number "123456" with
     * divisor 1000 gives 123 % 10 = 3.
     */
    private fun splitNumber(payload: RenderCaptchaPayload, divisor: Int): Int? {
        val pin = try {
            (payload.captcha.number.toInt() / divisor % 10)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        return pin
    }
}
