package com.baidu.duer.widget

/**
 * A list item that tells AsyncListAdapter's diff whether another item is the same item, and
 * whether its content is unchanged.
 */
interface Differ {
    fun isSameAs(other: Any?): Boolean

    fun isContentSameAs(other: Any?): Boolean
}
