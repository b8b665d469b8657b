/*
 * List item holding an image URL and a flag. Any two SlideImageItems count as the same item, and
 * their contents match only when the data-class equality over both fields holds.
 */
package com.baidu.duer.modules.assistant.viewbinder

import com.baidu.duer.widget.Differ

data class SlideImageItem(val imageUrl: String, val isFake: Boolean = false) : Differ {
    override fun isSameAs(other: Any?): Boolean {
        return other is SlideImageItem
    }

    override fun isContentSameAs(other: Any?): Boolean {
        return this == other
    }
}
