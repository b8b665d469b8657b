/*
 * Null-tolerant display helpers for weather payloads. Each forecast helper returns "" for a null
 * receiver. The temperature helpers strip or shorten the unit suffix. filterWeatherForecast picks
 * the entry for the asking date and stores a localized weekday in it. createWeatherQualityDrawable
 * builds a rounded badge colored by air-quality grade.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import com.baidu.duer.commons.dcs.module.screen.extend.card.message.RenderWeatherPayload
import com.baidu.duer.core.R

/**
 * Prefers the current temperature. With currentTemperature "25℃" it gives "25°". When it is empty,
 * low "18℃" and high "25℃" give "18~25°".
 */
internal fun RenderWeatherPayload.WeatherForecast?.currentTemperature() =
    if (this == null) "" else
        if (!currentTemperature.isNullOrEmpty()) currentTemperature.formatTemperatureWithZero() else "${
            lowTemperature.formatTemperature()
        }~${
            highTemperature.formatTemperatureWithZero()
        }"

/**
 * The low end loses its unit and only the high end keeps a degree sign, e.g. "18~25°".
 */
internal fun RenderWeatherPayload.WeatherForecast?.getTemperature() =
    if (this == null) "" else "${lowTemperature.formatTemperature()}~${
        highTemperature.formatTemperatureWithZero()
    }"

internal fun RenderWeatherPayload.WeatherForecast?.weatherCondition() = this?.weatherCondition ?: ""

internal fun RenderWeatherPayload.WeatherForecast?.getWindCondition() = this?.windCondition ?: ""

internal fun RenderWeatherPayload.WeatherForecast?.getWeatherIcon() = this?.weatherIcon?.src ?: ""

internal fun RenderWeatherPayload.WeatherForecast?.getWeekDay() = this?.day.convertWeekDay()

// Strips the unit: "℃" or "°C".
private fun String?.formatTemperature(): String =
    if (this == null) "" else {
        var temperature = this
        val len = temperature.length
        // Strings of one character or less are returned unchanged. This also keeps the len - 2
        // index in range.
        if (len > 1) {
            if (temperature[len - 1] == '℃') {
                temperature = temperature.substring(0, len - 1)
            } else {
                val last1 = temperature[len - 1]
                val last2 = temperature[len - 2]
                if (last1 == 'C' && last2 == '°') {
                    temperature = temperature.substring(0, len - 2)
                }
            }
        }
        temperature
    }

// Replaces the unit with a bare degree sign.
private fun String?.formatTemperatureWithZero(): String =
    if (this == null) "" else {
        var temperature = this
        val len = temperature.length
        // "-3℃" becomes "-3°". For "-3°C" only the C is dropped, also leaving "-3°".
        if (len > 1) {
            if (temperature[len - 1] == '℃') {
                temperature = temperature.substring(0, len - 1) + "°"
            } else {
                val last1 = temperature[len - 1]
                val last2 = temperature[len - 2]
                if (last1 == 'C' && last2 == '°') {
                    temperature = temperature.substring(0, len - 1)
                }
            }
        }
        temperature
    }

/**
 * The first entry whose date equals askingDate wins. Its day is overwritten with the converted
 * askingDay, which getWeekDay later converts again.
 */
internal fun RenderWeatherPayload.filterWeatherForecast(): RenderWeatherPayload.WeatherForecast? {
    if (!askingDate.isNullOrEmpty()) {
        weatherForecast?.apply {
            if (!isNullOrEmpty()) {
                forEach {
                    if (askingDate == it.date) {
                        it.day = weekDay()
                        return it
                    }
                }
            }
        }
    }
    return null
}

internal fun RenderWeatherPayload.weekDay() = askingDay.convertWeekDay()

private fun String?.convertWeekDay() =
    if (this == null) "" else when (this) {
        "MON" -> "周一"
        "TUE" -> "周二"
        "WED" -> "周三"
        "THU" -> "周四"
        "FRI" -> "周五"
        "SAT" -> "周六"
        "SUN" -> "周日"
        else -> this
    }

internal fun createWeatherQualityDrawable(context: Context, grade: String?): Drawable {

    val radius = context.resources.getDimension(R.dimen.WeatherViewModel_corner)
    // RoundRectShape takes an x and a y radius for each of the four corners, hence eight values.
    // The null inset gives a solid shape.
    val shape = RoundRectShape(
        floatArrayOf(
            radius,
            radius,
            radius,
            radius,
            radius,
            radius,
            radius,
            radius
        ), null, null
    )
    val bg = ShapeDrawable(shape)
    // Both the short and the longer spelling of each grade map to the same color. An unmatched or
    // null grade gives 0, a fully transparent fill.
    bg.paint.color = when (grade) {
        "优" -> {
            Color.parseColor("#20c100")
        }
        "良" -> {
            Color.parseColor("#7cc600")
        }
        "中度" -> {
            Color.parseColor("#d90000")
        }
        "严重" -> {
            Color.parseColor("#5a0a12")
        }
        "轻度" -> {
            Color.parseColor("#f67200")
        }
        "重度" -> {
            Color.parseColor("#950149")
        }
        "中度污染" -> {
            Color.parseColor("#d90000")
        }
        "严重污染" -> {
            Color.parseColor("#5a0a12")
        }
        "轻度污染" -> {
            Color.parseColor("#f67200")
        }
        "重度污染" -> {
            Color.parseColor("#950149")
        }
        else -> 0
    }
    bg.paint.isAntiAlias = true
    return bg

}
