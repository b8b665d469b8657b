/*
 * Binds a weather card. It inflates the layout and casts the payload. It fills the header from the
 * asking date and the forecast entry that matches it, then shows the air-quality badge. Last, it
 * fills five fixed forecast rows by list index. The null-tolerant helpers in WeatherViewBinderKt
 * let a missing entry fall through as empty strings.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.duer.common.util.DateUtils
import com.baidu.duer.commons.dcs.module.screen.extend.card.message.RenderWeatherPayload
import com.baidu.duer.core.databinding.AssistantWeatherBinding
import com.baidu.duer.core.databinding.AssistantWeatherForecastBinding
import com.baidu.duer.dcs.util.message.Payload
import com.baidu.duer.framework.ui.image.Image
import com.baidu.duer.modules.assistant.CardType

class WeatherViewBinder(
    inflater: LayoutInflater,
    parent: ViewGroup
) : AssistantViewBinder {

    /**
     * Inflated with attachToRoot false, so the caller must add rootView to the parent itself.
     */
    val binding = AssistantWeatherBinding.inflate(inflater, parent, false)

    override val rootView: View = binding.root

    override val cardType: CardType = CardType.WEATHER

    override fun updateVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden card takes no space.
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Any payload that is not a RenderWeatherPayload throws IllegalArgumentException.
     */
    override fun bindView(data: Payload) {
        (data as? RenderWeatherPayload
            ?: throw IllegalArgumentException("Please check data is RenderWeatherPayload")).run {
            val payload = this
            binding.locCity.text = payload.city
                ?: ""
            binding.date.text = (payload.weekDay() + "   " +
                    DateUtils.formatDateYear(payload.askingDate, "month"))
            // Null when no entry's date equals askingDate. The helpers below then yield empty
            // strings rather than failing. The call also rewrites the matched entry's day field.
            val weatherForecast = payload.filterWeatherForecast()
            Image.loadImage(binding.locIcon, weatherForecast.getWeatherIcon())

            binding.currentTemperature.text = weatherForecast.currentTemperature()
            binding.weatherCondition.text = weatherForecast.weatherCondition()

            binding.wind.text = weatherForecast.getWindCondition()
            val airQuality = weatherForecast?.currentAirQuality
            // When air quality is missing, label and value are hidden but kept in the layout. The
            // value text becomes " - " and the badge fill gets color 0.
            binding.airQualityLabel.visibility = if (airQuality.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            binding.airQuality.visibility = if (airQuality.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            binding.airQuality.text = airQuality ?: " - "
            binding.airQuality.background = createWeatherQualityDrawable(binding.root.context, airQuality)

            listOf(
                binding.assistWeatherInfo1,
                binding.assistWeatherInfo2,
                binding.assistWeatherInfo3,
                binding.assistWeatherInfo4,
                binding.assistWeatherInfo5
            ).forEachIndexed { index: Int, bind: AssistantWeatherForecastBinding ->
                val w: RenderWeatherPayload.WeatherForecast? = if (payload.weatherForecast == null ||
                    payload.weatherForecast.size <= index
                ) null else payload.weatherForecast[index]
                // Rows past the end of the list, or all rows when the list is null, receive null
                // and show empty text.
                Image.loadImage(bind.icon, w.getWeatherIcon())
                bind.weatherForecastDay.text = w.getWeekDay()
                bind.weatherForecastTemp.text = w.getTemperature()
                bind.weatherForecastWind.text = w.getWindCondition()

            }
        }
    }

}
