/*
 * Turns a RenderDatePayload's datetime string into three display strings: time of day, weekday and
 * formatted date. Each extension parses the string with DateFormatterUtil.toDate and then formats
 * the result. An empty datetime, or any exception thrown while parsing or formatting, yields an
 * empty string, so the view binders never receive null or a thrown error.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.text.TextUtils
import com.baidu.duer.common.util.DateUtils
import com.baidu.duer.commons.dcs.module.screen.extend.card.message.RenderDatePayload
import com.baidu.duer.dcs.util.util.DateFormatterUtil
import java.util.Calendar
import java.util.Date

internal fun RenderDatePayload.getDayOfTime(): String {
    return if (TextUtils.isEmpty(datetime)) {
        ""
    } else try {
        val date = DateFormatterUtil.toDate(datetime)
        date.getDayOfTime()
    } catch (e: Exception) {
        ""
    }
}

internal fun RenderDatePayload.getDayOfWeek(): String {
    return if (TextUtils.isEmpty(datetime)) {
        ""
    } else try {
        val date = DateFormatterUtil.toDate(datetime)
        DateUtils.getDayOfWeek(date, 1)
    } catch (e: Exception) {
        ""
    }
}

internal fun RenderDatePayload.getFormatDate(): String {
    return if (TextUtils.isEmpty(datetime)) {
        ""
    } else try {
        val date = DateFormatterUtil.toDate(datetime)
        DateUtils.formatDate(date, "year")
    } catch (e: Exception) {
        ""
    }
}

/**
 * A null Date returns an empty string; otherwise the date is read through a Calendar in the
 * default time zone and locale.
 */
private fun Date?.getDayOfTime(): String {
    if (this == null) {
        return ""
    }
    val calendar = Calendar.getInstance()
    calendar.time = this
    val hour = calendar.get(Calendar.HOUR_OF_DAY)
    val minute = calendar.get(Calendar.MINUTE)
    // Only the minute is zero-padded and the hour is not, so 9:05 gives "9:05" and 14:30 gives
    // "14:30".
    return if (minute < 10) "$hour:0$minute" else "$hour:$minute"
}
