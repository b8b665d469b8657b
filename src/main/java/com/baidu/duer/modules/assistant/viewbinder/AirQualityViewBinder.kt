/*
 * Binds an air-quality payload into its card layout. The layout is inflated once per instance
 * without attaching it to the parent. Each bindView call copies the city, PM2.5, grade and tips
 * into views. Grade coloring, date formatting and weekday labels are handed to the package's
 * helper functions. Hiding uses GONE, so a hidden card takes no layout space.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.baidu.duer.commons.dcs.module.screen.extend.card.message.RenderAirQualityPayload
import com.baidu.duer.core.databinding.AssistantAirQualityBinding
import com.baidu.duer.dcs.util.message.Payload
import com.baidu.duer.modules.assistant.CardType

class AirQualityViewBinder(inflater: LayoutInflater, parent: ViewGroup) : AssistantViewBinder {
    val binding = AssistantAirQualityBinding.inflate(inflater, parent, false)

    override val rootView: View = binding.root

    override val cardType: CardType = CardType.AIQ_QUALITY

    override fun updateVisible(visible: Boolean) {
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun bindView(data: Payload) {
        // Any other payload type throws before a single view is written, so a wrong payload never
        // leaves a half-filled card.
        val payload = data as? RenderAirQualityPayload ?: throw IllegalArgumentException("Please check data is RenderAirQualityPayload")
        binding.airLocCity.text = payload.city
        binding.airQuality.text = payload.pm25
        binding.airQualityGrade.text = payload.airQuality
        setAirQualityColor(binding.airHelper, payload.airQuality)
        setTextDate(binding.airTimeDate, payload.date)
        setTextWeek(binding.airDay, payload.day)
        binding.airTipsContent.text = payload.tips
    }
}
