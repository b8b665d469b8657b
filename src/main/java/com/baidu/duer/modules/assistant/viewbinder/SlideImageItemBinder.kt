/*
 * Binds SlideImageItems into RecyclerView rows that load their image, report clicks, and scale up
 * while focused. Both callbacks receive the holder's adapter position, read when the event fires.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.core.databinding.AssistantSlideImageBinding
import com.baidu.duer.framework.ui.image.Image
import com.drakeet.multitype.ItemViewBinder

class SlideImageItemBinder(
    private val focusChangeListener: (Int, Boolean) -> Unit,
    private val itemClick: (Int) -> Unit,
) :
    ItemViewBinder<SlideImageItem, SlideImageItemBinder.SlideImageViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SlideImageViewHolder {
        val binding = AssistantSlideImageBinding.inflate(inflater, parent, false)
        return SlideImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SlideImageViewHolder, item: SlideImageItem) {
        // Listeners are reassigned on every bind, so a recycled holder never keeps callbacks from
        // its previous item.
        Image.loadImage(holder.binding.iv, item.imageUrl)
        holder.itemView.setOnClickListener {
            // The position is read at click time rather than captured at bind time, so it stays
            // correct after items move.
            itemClick(holder.bindingAdapterPosition)
        }
        holder.itemView.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Focused rows grow from 1.0 to 1.2 and shrink back on focus loss, before the
                // focus callback runs.
                startSlideScaleAnim(view, 1.0f, 1.2f)
            } else {
                startSlideScaleAnim(view, 1.2f, 1.0f)
            }
            focusChangeListener(holder.bindingAdapterPosition, hasFocus)
        }
    }

    class SlideImageViewHolder(val binding: AssistantSlideImageBinding) : RecyclerView.ViewHolder(binding.root)
}
