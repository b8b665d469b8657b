/*
 * Binds SlideImageTextItems into rows showing an image and a caption that scale on focus. It
 * reports focus changes with the row's adapter position and, unlike the image-only binder, has no
 * click callback.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.core.databinding.AssistantSlideImageTextBinding
import com.baidu.duer.framework.ui.image.Image
import com.drakeet.multitype.ItemViewBinder

class SlideImageTextItemBinder(private val focusChangeListener: (Int, Boolean) -> Unit) :
    ItemViewBinder<SlideImageTextItem, SlideImageTextItemBinder.SlideImageTextViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SlideImageTextViewHolder {
        val binding = AssistantSlideImageTextBinding.inflate(inflater, parent, false)
        return SlideImageTextViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SlideImageTextViewHolder, item: SlideImageTextItem) {
        Image.loadImage(holder.binding.slideImg, item.imageUrl)
        holder.binding.slideText.text = item.title
        // The listener is set on each bind, so it replaces any left on a recycled view.
        holder.itemView.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Scales from 1.0 to 1.2 on focus and back on blur, the same range as the
                // image-only rows.
                startSlideScaleAnim(view, 1.0f, 1.2f)
            } else {
                startSlideScaleAnim(view, 1.2f, 1.0f)
            }
            // The position is read when focus changes, so it reflects the row's current place in
            // the adapter.
            focusChangeListener(holder.bindingAdapterPosition, hasFocus)
        }
    }

    class SlideImageTextViewHolder(val binding: AssistantSlideImageTextBinding) : RecyclerView.ViewHolder(binding.root)
}
