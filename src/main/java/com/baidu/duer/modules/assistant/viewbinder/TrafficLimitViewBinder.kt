/*
 * Binds a traffic restriction payload into the restriction card. bindView fills two-character
 * arrays from today's and the next day's restriction strings and passes them to extension setters
 * on the number, "and" and no-limit views. It then sets both date rows and the city title and
 * fills seven weekday slots. Each slot is backed by a private Forecast holder. The holder turns
 * one Restriction entry into a weekday label and restriction text, or marks the slot hidden when
 * the payload has no entry for it.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.baidu.duer.commons.dcs.module.screen.extend.card.message.RenderTrafficRestrictionPayload
import com.baidu.duer.core.R
import com.baidu.duer.core.databinding.AssistantLimitBinding
import com.baidu.duer.dcs.util.message.Payload
import com.baidu.duer.modules.assistant.CardType

/**
 * 限行卡片
 */
class TrafficLimitViewBinder(inflater: LayoutInflater, parent: ViewGroup) : AssistantViewBinder {
    val binding = AssistantLimitBinding.inflate(inflater, parent, false)
    override val rootView: View = binding.root
    override val cardType: CardType = CardType.TRAFFIC

    /**
     * GONE so a hidden card takes no layout space.
     */
    override fun updateVisible(visible: Boolean) {
        binding.root.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun bindView(data: Payload) {
        // Payloads of any other type are rejected with IllegalArgumentException.
        val trafficPayload = data as? RenderTrafficRestrictionPayload
                ?: throw IllegalArgumentException("Please check data is RenderTrafficRestrictionPayload")
        // Two characters per day, filled by retrieve from the restriction string. The same array
        // feeds the first number, "and", second number and no-limit views, so all four read one
        // split.
        val digits = CharArray(2)
        val nextDigits = CharArray(2)
        // One holder per weekday slot. They start empty, so when weekRestriction is null every
        // slot stays hidden.
        val forecasts = arrayOf(Forecast(), Forecast(), Forecast(), Forecast(), Forecast(), Forecast(), Forecast())
        digits.retrieve(trafficPayload.restriction)
        nextDigits.retrieve(trafficPayload.nextDayRestriction)
        // Only the first seven weekRestriction entries are used. A list of five fills slots 0 to 4
        // and leaves slots 5 and 6 null and hidden.
        for (i in 0..6) {
            trafficPayload.weekRestriction?.let { weekRestriction ->
                if (i < weekRestriction.size) {
                    forecasts[i].forecast = weekRestriction[i]
                } else {
                    forecasts[i].forecast = null
                }
            }
        }
        binding.firstFirst.setFirstLimitNumber(digits)
        binding.firstAnd.setLimitAnd(digits)
        binding.firstSecond.setSecondLimitNumber(digits)
        // The no-limit view gets the raw restriction string as well as the split digits.
        binding.firstNoLimit.setNoLimit(digits, trafficPayload.restriction)
        binding.secondFirst.setFirstLimitNumber(nextDigits)
        binding.secondAnd.setLimitAnd(nextDigits)
        binding.secondSecond.setSecondLimitNumber(nextDigits)
        binding.secondNoLimit.setNoLimit(nextDigits, trafficPayload.nextDayRestriction)

        binding.firstDate.setLimitDatetime(trafficPayload.date, trafficPayload.dateDescription)
        // Both date rows receive the same date and description; only the setter called differs.
        binding.secondDate.setLimitNextDatetime(trafficPayload.date, trafficPayload.dateDescription)
        // City name followed by the traffic_limited string resource.
        binding.tvCity.text = "${trafficPayload.city}${binding.tvCity.resources.getString(R.string.traffic_limited)}"
        val forecastViews = arrayOf(
            binding.forecast0,
            binding.forecast1,
            binding.forecast2,
            binding.forecast3,
            binding.forecast4,
            binding.forecast5,
            binding.forecast6
        ).toList()
        forecastViews.forEachIndexed { index, item ->
            val forecast = forecasts[index]
            // getTextColor always returns true, so every slot uses white_color.
            val textColor =
                if (forecast.getTextColor()) R.color.white_color else R.color.light_white_color

            // INVISIBLE rather than GONE, so empty slots keep their space in the layout.
            item.root.visibility = if (forecast.isShown()) View.VISIBLE else View.INVISIBLE
            item.forecastDay.text = forecast.getDay()
            item.forecastDay.setTextColor(ContextCompat.getColor(binding.root.context, textColor))
            item.forecastRestriction.text = forecast.getRestriction()
            item.forecastRestriction.setTextColor(ContextCompat.getColor(binding.root.context, textColor))
        }
    }


    /**
     * Wraps one optional Restriction; null means the slot has no data.
     */
    private class Forecast {
        var forecast: RenderTrafficRestrictionPayload.Restriction? = null
        fun isShown(): Boolean {
            return forecast != null
        }

        fun getDay(): String {
            val day = forecast?.day ?: ""
            // Three-letter English day codes map to Chinese weekday labels. Any other code is
            // shown as it is, and a missing forecast gives an empty string.
            return when (day) {
                "SUN" -> "周日"
                "MON" -> "周一"
                "TUE" -> "周二"
                "WED" -> "周三"
                "THU" -> "周四"
                "FRI" -> "周五"
                "SAT" -> "周六"
                else -> day
            }
        }

        fun getRestriction(): String {
            // Empty text for a slot with no data.
            return if (forecast != null) forecast!!.restriction else ""
        }

        fun getTextColor(): Boolean {
            return true
        }
    }
}
