/*
 * Drives the DLP card. bindView accepts only a DlpConnectPayload, shows its info text and maps its
 * speakers to DlpConnectItem rows in a horizontal single-row RecyclerView. The first bind
 * configures the list and creates the adapter. Later binds reuse that adapter and only replace its
 * data. The focus callback holds the focused row's state: it copies the touched item with the new
 * isFocus value and resubmits the list, so the row redraws in its focused style.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.commons.dlp.DlpConnectPayload
import com.baidu.duer.core.R
import com.baidu.duer.core.databinding.DlpConnectBinding
import com.baidu.duer.dcs.util.message.Payload
import com.baidu.duer.modules.assistant.CardType
import com.baidu.duer.widget.AsyncListAdapter

class DlpConnectViewBinder(inflater: LayoutInflater,
                           parent: ViewGroup
) : AssistantViewBinder {

    val binding = DlpConnectBinding.inflate(inflater, parent, false)
    override val rootView: View = binding.root
    override val cardType: CardType
        get() = CardType.DLP

    override fun updateVisible(visible: Boolean) {
        // don't do anything
    }

    override fun bindView(data: Payload) {
        // Any other payload type throws here instead of showing an empty card.
        val payload = data as? DlpConnectPayload ?: throw IllegalArgumentException("Please check data is DlpConnectPayload")
        binding.dlpInfo.text = getConvertInfo(payload.mDlpInfo)

        val items = payload.mSpeakerItemList.map {
            // A row counts as connected only for status CONNECTED. Every row starts unfocused, and
            // focus is applied later by the callback.
            val isConnected = it.mSpeakerStatus == DlpConnectPayload.SpeakerStatus.CONNECTED
            val speakerName = it.speakerName
            DlpConnectItem(speakerName, isConnected, false)
        }
        // The existing adapter shows that setup has already run. Running setupRecyclerView again
        // would add a second ItemDecoration, and the offsets would add up, doubling the gap.
        val oldAdapter = binding.dlpList.adapter
        if (oldAdapter is AsyncListAdapter<*>) {
            @Suppress("UNCHECKED_CAST")
            (oldAdapter as AsyncListAdapter<Any>).setDataList(items)
        } else {
            setupRecyclerView(binding.dlpList, items)
        }
    }

    private fun setupRecyclerView(recyclerView: RecyclerView,
                                  items: List<DlpConnectItem>) {
        recyclerView.addItemDecoration(ItemDecoration())
        recyclerView.clipToPadding = false
        recyclerView.clipChildren = false
        // Focus goes to the rows first, and to the list only when no row takes it.
        recyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        recyclerView.itemAnimator = DefaultItemAnimator()
        // With one span and horizontal orientation, the grid becomes a single row that scrolls
        // sideways.
        val layoutManager = GridLayoutManager(recyclerView.context, 1)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        layoutManager.supportsPredictiveItemAnimations()
        recyclerView.layoutManager = layoutManager

        val adapter = AsyncListAdapter<DlpConnectItem>()
        adapter.register(DlpConnectItem::class.java,
            DlpConnectItemBinder { position, hasFocus ->
                val newItems = adapter.items
                    .mapIndexed { index, data ->
                        val dataItem = data as DlpConnectItem
                        if (index == position) {
                            dataItem.copy(isFocus = hasFocus)
                        } else {
                            dataItem
                        }
                    }
                adapter.setDataList(newItems)
            })
        // The adapter is attached before data is set, so the first list is laid out right away.
        recyclerView.adapter = adapter
        adapter.setDataList(items)
    }

    private class ItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * -1 means not yet loaded. The dimension is read once from the first measured view's
         * resources and then cached.
         */
        private var space = -1

        override fun getItemOffsets(outRect: Rect,
                                    view: View,
                                    parent: RecyclerView,
                                    state: RecyclerView.State) {
            if (space == -1) {
                space = view.resources
                    .getDimensionPixelSize(R.dimen.SlidesViewModel_SlidesImageText_leftSpace)
            }
            // Only a right offset is added, so a gap follows every item, including the last.
            outRect.right = space
        }
    }

}
