/*
 * Binds a DlpConnectItem into a speaker row of a MultiType list. Focus is not stored here. Each
 * focus change on a row is passed to the constructor callback with the row's adapter position. The
 * owner is expected to copy the item with a new isFocus value and submit it again, which rebinds
 * the row with its focused or unfocused look.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.duer.core.R
import com.baidu.duer.core.databinding.DlpSpeakerItemBinding
import com.drakeet.multitype.ItemViewBinder

class DlpConnectItemBinder(
    private val focusChangeListener: (Int, Boolean) -> Unit
) : ItemViewBinder<DlpConnectItem, DlpConnectItemViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): DlpConnectItemViewHolder {
        val binding = DlpSpeakerItemBinding.inflate(inflater, parent, false)
        return DlpConnectItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DlpConnectItemViewHolder, item: DlpConnectItem) {
        // Only connected speakers can take focus, so remote navigation skips rows that are not
        // connected.
        holder.binding.root.isFocusable = item.isConnected
        // A focused row shows the large image and the selection mark. An unfocused row shows the
        // small status icon. The mark uses INVISIBLE so it keeps its space, while the large image
        // uses GONE.
        holder.binding.speakerSelected.visibility = if (!item.isFocus) View.INVISIBLE else View.VISIBLE
        holder.binding.speakerImage.visibility = if (item.isFocus) View.VISIBLE else View.GONE

        val speakerSmallRes = if (item.isConnected) R.drawable.assistant_dlp_speaker_connected else R.drawable.assistant_dlp_speaker_small
        holder.binding.speakerSmallImage.setImageResource(speakerSmallRes)
        holder.binding.speakerSmallImage.visibility = if (item.isFocus) View.GONE else View.VISIBLE
        val speakerNameColor = if (item.isFocus) Color.parseColor("#e63388ff") else Color.parseColor("#b3ffffff")
        holder.binding.speakerName.text = item.speakerName
        holder.binding.speakerName.setTextColor(speakerNameColor)

        // The position is read when focus changes, not at bind time, so it follows later moves of
        // the row.
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            focusChangeListener(holder.bindingAdapterPosition, hasFocus)
        }
        holder.itemView.setOnClickListener {
        }
    }
}
