/*
 * Binds a speaker row of the DLP card, keeping its generated view binding for later updates.
 */
package com.baidu.duer.modules.assistant.viewbinder

import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.core.databinding.DlpSpeakerItemBinding

class DlpConnectItemViewHolder(val binding: DlpSpeakerItemBinding) : RecyclerView.ViewHolder(binding.root)
