package com.baidu.duer.widget

import android.annotation.SuppressLint
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import com.drakeet.multitype.MultiTypeAdapter

/**
 * A MultiTypeAdapter whose items are replaced by setDataList: the new list is diffed against the
 * shown one off the main thread, and only the changes are notified. Items that are Differ decide
 * sameness themselves; other items are the same item when of the same class, and unchanged when
 * equal.
 */
open class AsyncListAdapter<T> : MultiTypeAdapter() {

    private val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
            if (oldItem is Differ) oldItem.isSameAs(newItem) else oldItem.javaClass == newItem.javaClass

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean =
            if (oldItem is Differ) oldItem.isContentSameAs(newItem) else oldItem == newItem
    })

    override var items: List<Any>
        get() = differ.currentList
        set(value) = differ.submitList(value)

    fun setDataList(list: List<T>) {
        @Suppress("UNCHECKED_CAST")
        differ.submitList(ArrayList(list as List<Any>))
    }
}
