/*
 * Extension functions that fill a restriction card's TextViews from a two-slot CharArray and from
 * date strings. retrieve loads the first and last digits of a string into slots 0 and 1, using the
 * NUL char for a missing digit, so it must run before the setters read the array. Each digit view
 * shows its slot. The connector view shows only when both slots hold a digit, and the restriction
 * text only when neither does. The date setters format a given date, or the day after it with its
 * relative label moved one step later.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.baidu.duer.common.util.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Needs an array of at least two elements. INVISIBLE rather than GONE keeps the digit's space in
 * the layout when the slot is empty.
 */
internal fun TextView.setFirstLimitNumber(limit: CharArray?) {
    if (limit == null || limit[0] == 0.toChar()) {
        text = "0"
        visibility = View.INVISIBLE
    } else {
        text = limit[0].toString()
        visibility = View.VISIBLE
    }
}

fun TextView.setSecondLimitNumber(limit: CharArray?) {
    if (limit == null || limit[1] == 0.toChar()) {
        text = "0"
        visibility = View.INVISIBLE
    } else {
        text = limit[1].toString()
        visibility = View.VISIBLE
    }
}

/**
 * Visible only when both digits are present. For "5" only slot 0 is set, so the connector stays
 * hidden.
 */
internal fun TextView.setLimitAnd(limit: CharArray?) {
    if (limit == null || limit[0] == 0.toChar() || limit[1] == 0.toChar()) {
        visibility = View.INVISIBLE
    } else {
        visibility = View.VISIBLE
    }
}

/**
 * date is force-unwrapped in both branches, so it must be non-null even when description is empty.
 */
internal fun TextView.setLimitDatetime(date: String?, description: String?) {
    if (TextUtils.isEmpty(description)) {
        text = String.format("%s", DateUtils.formatDateYear(date!!, "month"))
    } else {
        text = String.format("%s  %s", description, DateUtils.formatDateYear(date!!, "month"))
    }
}

/**
 * On an empty or unparseable dateStr it returns without touching text, so whatever was shown
 * before stays.
 */
internal fun TextView.setLimitNextDatetime(dateStr: String?, description: String?) {
    if (TextUtils.isEmpty(dateStr)) {
        return
    }
    var dateObj: Date? = null
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    try {
        dateObj = simpleDateFormat.parse(dateStr)
        val calendar = Calendar.getInstance()
        calendar.time = dateObj
        //日期加1天,获取之后的日期
        calendar.add(Calendar.DATE, 1)
        dateObj = calendar.time
    } catch (e: Exception) {
        e.printStackTrace()
        return
    }
    if (!TextUtils.isEmpty(description)) {
        // The shown date is one day after dateStr, so each known relative-day label is moved one
        // day later. The last known label switches to a weekday from DateUtils.getDayOfWeek, and
        // any other label is kept as given.
        when (description) {
            "今天" -> text = String.format(
                "%s  %s",
                "明天",
                DateUtils.formatDate(dateObj!!, "month")
            )
            "明天" -> text = String.format(
                "%s  %s",
                "后天",
                DateUtils.formatDate(dateObj!!, "month")
            )
            "后天" -> text = String.format(
                "%s  %s",
                "大后天",
                DateUtils.formatDate(dateObj!!, "month")
            )
            "大后天" -> text = String.format(
                "%s  %s",
                DateUtils.getDayOfWeek(dateObj!!, 2),
                DateUtils.formatDate(dateObj!!, "month")
            )
            else -> text = String.format(
                "%s  %s",
                description,
                DateUtils.formatDate(dateObj!!, "month")
            )
        }

    } else {
        text = String.format("%s", DateUtils.formatDate(dateObj!!, "month"))
    }
}

/**
 * Shown only when no digit was found. With exactly one digit it is GONE, so it takes no space
 * beside the single digit view.
 */
internal fun TextView.setNoLimit(limit: CharArray?, restriction: String?) {
    if (limit == null || (limit[0] == 0.toChar() && limit[1] == 0.toChar())) {
        this.text = restriction
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}

// Keeps the first and the last character of value if they are digits; 0 marks a missing one.
internal fun CharArray.retrieve(value: String?) {
    // A null or empty value leaves the array untouched, so digits from an earlier call remain.
    if (value.isNullOrEmpty()) {
        return
    }
    this[1] = 0.toChar()
    this[0] = this[1]
    var item = value[0]
    if (item.isDigit()) {
        this[0] = item
    }
    // A one-character value stops after slot 0. For example "5" gives ['5', NUL] and "3A9" gives
    // ['3', '9'].
    if (value.length <= 1) {
        return
    }
    item = value[value.length - 1]
    if (item.isDigit()) {
        this[1] = item
    }
}
