/*
 * Stateless formatting helpers for the air-quality card: a rounded, colored badge from a grade
 * string, a date reformat and a weekday-code translation, each writing straight into the view it
 * is given.
 */
@file:JvmName("AirQualityViewBinderKt")

package com.baidu.duer.modules.assistant.viewbinder

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.baidu.duer.core.R

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 根据空气质量等级设置颜色
 * @param grime 空气质量等级
 */
internal fun setAirQualityColor(view: View, grime: String?) {
    //空气质量
    val empty = TextUtils.isEmpty(grime)
    // A null or empty grade hides the badge with INVISIBLE, which keeps its space, yet the
    // background below is still built and set.
    view.visibility = if (empty) View.INVISIBLE else View.VISIBLE
    val radius = view.context.resources.getDimension(R.dimen.AirQualityViewModel_corner)
    // RoundRectShape takes an x and a y radius for each of the four corners, so eight equal values
    // round every corner alike.
    val outerR = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
    val rr = RoundRectShape(outerR, null, null)
    val drawable = ShapeDrawable(rr)
    // 设置颜色
    var color = Color.TRANSPARENT
    // Unlisted grades, null included, keep the transparent default, and the short and suffixed
    // names of one level share a color.
    when (grime) {
        "优" -> color = Color.parseColor("#20c100")
        "良" -> color = Color.parseColor("#7cc600")
        "中度" -> color = Color.parseColor("#d90000")
        "严重" -> color = Color.parseColor("#5a0a12")
        "轻度" -> color = Color.parseColor("#f67200")
        "重度" -> color = Color.parseColor("#950149")
        "中度污染" -> color = Color.parseColor("#d90000")
        "严重污染" -> color = Color.parseColor("#5a0a12")
        "轻度污染" -> color = Color.parseColor("#f67200")
        "重度污染" -> color = Color.parseColor("#950149")
    }
    drawable.paint.color = color
    drawable.paint.isAntiAlias = true
    view.background = drawable
}

/**
 * 设置日期
 * @param date 日期
 */
internal fun setTextDate(view: TextView, date: String?) {
    if (date != null && !TextUtils.isEmpty(date)) {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val sdf2 = SimpleDateFormat("MM月dd日", Locale.CHINA)
        var mDate: String? = ""
        try {
            // The date is parsed as yyyy-MM-dd and printed as MM月dd日. If parsing fails, the trace
            // is printed and the view is set to the empty string.
            mDate = sdf2.format(sdf.parse(date))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        view.text = mDate
    }
}

/**
 * 设置周
 */
fun setTextWeek(view: TextView, week: String?) {
    // Null or empty input leaves the old text in place, and any code other than the seven listed
    // is shown unchanged.
    if (week != null && !TextUtils.isEmpty(week)) {
        var mWeek = week
        when (week) {
            "MON" -> mWeek = "周一"
            "TUE" -> mWeek = "周二"
            "WED" -> mWeek = "周三"
            "THU" -> mWeek = "周四"
            "FRI" -> mWeek = "周五"
            "SAT" -> mWeek = "周六"
            "SUN" -> mWeek = "周日"
        }
        view.text = mWeek
    }
}
