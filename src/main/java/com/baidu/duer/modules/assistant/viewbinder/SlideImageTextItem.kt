/*
 * List item pairing a title with an image URL. All SlideImageTextItems count as the same item, and
 * their contents match only when both fields are equal.
 */
package com.baidu.duer.modules.assistant.viewbinder

import com.baidu.duer.widget.Differ

data class SlideImageTextItem(val title: String, val imageUrl: String) : Differ {
    override fun isSameAs(other: Any?): Boolean {
        return other is SlideImageTextItem
    }

    override fun isContentSameAs(other: Any?): Boolean {
        return this == other
    }
}
