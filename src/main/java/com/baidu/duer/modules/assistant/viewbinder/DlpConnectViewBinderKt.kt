@file:JvmName("DlpConnectViewBinderKt")

package com.baidu.duer.modules.assistant.viewbinder

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * The connection info as shown on the DLP card: what the user can say, the text in quotes, is
 * drawn in the focus blue. A null info shows nothing.
 */
internal fun getConvertInfo(info: String?): CharSequence {
    if (info == null) {
        return ""
    }
    val spannable = SpannableString(info)
    Regex("[“\"]([^”\"]+)[”\"]").findAll(info).forEach {
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#3388ff")), it.range.first, it.range.last + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannable
}
