/*
 * Extension properties turn raw RenderStockPayload numbers into the display strings and the trend
 * flag used by StockViewBinder. formatChangeInPrice depends on isStockTrendUp for its sign prefix.
 */
@file:JvmName("StockViewBinderKt")

package com.baidu.duer.modules.assistant.viewbinder

import android.text.TextUtils
import com.baidu.duer.commons.dcs.module.screen.extend.card.message.RenderStockPayload
import com.baidu.duer.dcs.util.util.DateFormatterUtil
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

val RenderStockPayload.isStockTrendUp: Boolean
    get() {
        // Direction is read from the text form of changeInPrice. It counts as down only when that
        // text contains "-", so -1.5 is down while 0 and 2.3 are up.
        val changeInPriceStr = changeInPrice.toString()
        return (TextUtils.isEmpty(changeInPriceStr)
                || !changeInPriceStr.contains("-"))
    }

val RenderStockPayload.formatMarketPrice: String
    get() {
        val format = DecimalFormat("#.##")
        return format.format(marketPrice)
    }

val RenderStockPayload.formatChangeInPrice: String
    get() {
        val format = DecimalFormat("#.##")
        // Rising values get an explicit "+", e.g. 1.234 becomes "+1.23". Falling values already
        // carry their minus sign.
        return if (isStockTrendUp) {
            "+${format.format(changeInPrice)}"
        } else {
            format.format(changeInPrice)
        }
    }

val RenderStockPayload.formatChangeInPercentage: String
    get() {
        // The percent pattern multiplies by 100, so a payload value of 0.0123 shows as "1.23%".
        val format = DecimalFormat("#.##%")
        return format.format(changeInPercentage)
    }

val RenderStockPayload.formatStockTrendTime: String
    get() {
        var date = ""
        // A parse failure is printed and leaves date empty, so the label still shows the status
        // but no time.
        try {
            val parsedDate = DateFormatterUtil.toDate(marketPriceDatetime)
            val format = SimpleDateFormat(
                "MM-dd HH:mm:ss",
                Locale.CHINA
            )
            if (parsedDate != null) {
                date = format.format(parsedDate)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Without a marketStatus the whole label is empty, even when the date parsed.
        return if (marketStatus != null) marketStatus + "   截止于" + date else ""
    }
