/*
 * List item with a title and body text. All SlideTextItems count as the same item, and their
 * contents match only when both fields are equal.
 */
package com.baidu.duer.modules.assistant.viewbinder

import com.baidu.duer.widget.Differ

data class SlideTextItem(val title: String, val content: String) : Differ {
    override fun isSameAs(other: Any?): Boolean {
        return other is SlideTextItem
    }

    override fun isContentSameAs(other: Any?): Boolean {
        return this == other
    }
}
