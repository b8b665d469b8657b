/*
 * Binds SlideTextItems into two-line text rows that scale on focus and report focus changes with
 * the row's adapter position. The position is read when the event fires rather than at bind time.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.core.databinding.AssistantSlideTextsBinding
import com.drakeet.multitype.ItemViewBinder

class SlideTextItemBinder(private val focusChangeListener: (Int, Boolean) -> Unit) :
    ItemViewBinder<SlideTextItem, SlideTextItemBinder.SlideTextViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SlideTextViewHolder {
        val binding = AssistantSlideTextsBinding.inflate(inflater, parent, false)
        return SlideTextViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SlideTextViewHolder, item: SlideTextItem) {
        holder.binding.slideText1.text = item.title
        holder.binding.slideText2.text = item.content
        // The listener is set on every bind, replacing the one left on a recycled view.
        holder.itemView.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Text rows use a smaller 1.0 to 1.1 scale than the image rows.
                startSlideScaleAnim(view, 1.0f, 1.1f)
            } else {
                startSlideScaleAnim(view, 1.1f, 1.0f)
            }
            focusChangeListener(holder.bindingAdapterPosition, hasFocus)
        }
    }

    class SlideTextViewHolder(val binding: AssistantSlideTextsBinding) : RecyclerView.ViewHolder(binding.root)
}
