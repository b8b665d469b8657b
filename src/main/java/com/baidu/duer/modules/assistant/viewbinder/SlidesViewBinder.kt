/*
 * Turns a slides card payload into a single horizontal row of cards and wires up the full-screen
 * image gallery behind them. bindView converts list entries into text or image-text items and
 * image-list entries into image items. On the first bind it builds the adapter, layout, spacing
 * and binders; later binds only replace the data. Opening an image shows a GalleryViewPager, and
 * closing it scrolls the row back and moves focus to the closed card. Focus is set right away if
 * that card is already laid out, otherwise when scrolling next goes idle, with ViewData carrying
 * the pending state between the two.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.duer.commons.dcs.module.screen.message.RenderCardPayload
import com.baidu.duer.core.R
import com.baidu.duer.core.databinding.AssistantSlidesBinding
import com.baidu.duer.dcs.util.message.Payload
import com.baidu.duer.modules.assistant.CardType
import com.baidu.duer.modules.assistant.gallery.GalleryViewPager
import com.baidu.duer.modules.assistant.view.SlidesRecyclerView
import com.baidu.duer.widget.AsyncListAdapter

class SlidesViewBinder(inflater: LayoutInflater, parent: ViewGroup) :
    AssistantViewBinder {
    val binding: AssistantSlidesBinding =
        AssistantSlidesBinding.inflate(inflater, parent, false)
    override val rootView: View = binding.root

    internal val viewData = ViewData()

    /**
     * Mutable state that lives as long as the binder and is shared by the gallery callbacks and
     * the scroll listener.
     */
    internal class ViewData {
        var isFirstPosLostFocus: Boolean = false
        var isLastPosLostFocus: Boolean = false
        var lastFocusPos: Int = 0
        var renderCardPayload: RenderCardPayload? = null
        var isBackFromBigCard: Boolean = false
        // -1 means no focus is pending; otherwise it is the position to focus once scrolling stops
        // after the gallery closes.
        var smallCardTargetIndex: Int = -1
    }

    override val cardType: CardType
        get() = CardType.SLIDES

    override fun updateVisible(visible: Boolean) {
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Throws for any payload that is not a RenderCardPayload. A list or image card with a null or
     * empty list returns early and keeps the row as it was. Any other card type is applied as an
     * empty list.
     */
    override fun bindView(data: Payload) {
        if (data !is RenderCardPayload) {
            throw IllegalArgumentException("Please check data is RenderCardPayload")
        }
        viewData.renderCardPayload = data

        val items = mutableListOf<Any>()
        val isText: Boolean
        if (data.type == RenderCardPayload.Type.ListCard) {
            if (data.list == null || data.list.isEmpty()) {
                return
            }
            // The first entry decides the mode for the whole list: if it has no image or an empty
            // src, every entry becomes a text item; otherwise every entry becomes an image-text
            // item built from its image src.
            isText = data.list[0].image == null || TextUtils.isEmpty(data.list[0].image.src)
            data.list.forEach {
                if (isText) {
                    var head = ""
                    if (!TextUtils.isEmpty(it.title)) {
                        // Keeps only the text before the first "·", so "Title·Sub" gives "Title";
                        // a title without the separator is kept whole.
                        head = it.title.split("·").toTypedArray()[0]
                    }
                    items.add(SlideTextItem(head, it.content))
                } else {
                    items.add(SlideImageTextItem(it.title, it.image.src))
                }
            }
        } else if (data.type == RenderCardPayload.Type.ImageListCard) {
            if (data.imageList == null || data.imageList.isEmpty()) {
                return
            }
            data.imageList.forEach {
                items.add(SlideImageItem(it.src))
            }
        }

        // The adapter is installed on the first bind, so later binds skip setupRecyclerView and
        // listeners and decorations are not added twice.
        val adapter = binding.slides.adapter
        if (adapter is AsyncListAdapter<*>) {
            (adapter as AsyncListAdapter<Any>).setDataList(items)
        } else {
            setupRecyclerView(binding.slides, items)
        }
    }

    /**
     * Receives every gallery event after this binder has handled it; may be null.
     */
    var galleryListener: GalleryViewPager.GalleryListener? = null

    private fun setupRecyclerView(recyclerView: SlidesRecyclerView, items: MutableList<Any>) {
        val context = recyclerView.context
        val adapter = AsyncListAdapter<Any>()
        val listener = object : GalleryViewPager.GalleryListener {
            override fun onGalleryWindowClose(closePosition: Int) {
                // scroll back to the first item of the group of 7 that holds the closed position
                val targetIndex = (closePosition / 7) * 7
                recyclerView.smoothScrollToPosition(targetIndex)
                // Returns null when the closed position is not laid out yet. For example, closing
                // at 10 scrolls toward 7, and if card 10 has no holder yet, 10 is stored for the
                // scroll listener to focus.
                val holder = recyclerView.findViewHolderForLayoutPosition(closePosition)
                if (holder != null) {
                    holder.itemView.requestFocus()
                    viewData.smallCardTargetIndex = -1
                } else {
                    viewData.smallCardTargetIndex = closePosition
                }
                viewData.isBackFromBigCard = true
                galleryListener?.onGalleryWindowClose(closePosition)
            }

            override fun onGalleryWindowShow() {
                galleryListener?.onGalleryWindowShow()
            }

            override fun onPageChange(pos: Int) {
                // Scrolls the row only when the gallery reaches a group start (0, 7, 14 and so
                // on), keeping the row on the same group of 7.
                if (pos % 7 == 0) {
                    recyclerView.smoothScrollToPosition(pos)
                }
                galleryListener?.onPageChange(pos)
            }

        }
        // Reads the image URLs from the payload when a card is clicked, so the gallery shows the
        // list from the latest bind and opens at the clicked index.
        val bigCardAction: (Int) -> Unit = { index ->
            val urls = arrayListOf<String>()
            viewData.renderCardPayload?.imageList?.forEach {
                urls.add(it.src)
            }
            GalleryViewPager(context!!).showWindow(
                urls,
                index,
                null,
                listener
            )
        }

        // A span count of 1 with horizontal orientation lays the items out in a single row.
        val layoutManager = SlideGridLayoutManager(context, 1)
        layoutManager.orientation = GridLayoutManager.HORIZONTAL
        layoutManager.supportsPredictiveItemAnimations()
        recyclerView.layoutManager = layoutManager

        recyclerView.addItemDecoration(ItemDecoration(adapter))
        recyclerView.itemAnimator = DefaultItemAnimator()
        // With clipping turned off, children can draw beyond the padding and beyond the bounds of
        // their parent.
        recyclerView.clipToPadding = false
        recyclerView.clipChildren = false
        recyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Once scrolling stops, this clears the view's scrolling flag. After a gallery
                // close it also performs the deferred focus request, and the flag is reset first
                // so the request happens only once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView is SlidesRecyclerView) {
                        if (recyclerView.isScrolling) {
                            recyclerView.isScrolling = false
                        }
                    }
                    if (viewData.isBackFromBigCard) {
                        viewData.isBackFromBigCard = false
                        val holder = recyclerView.findViewHolderForLayoutPosition(viewData.smallCardTargetIndex)
                        if (holder != null) {
                            holder.itemView.requestFocus()
                        }
                    }
                }
            }

        })

        // A single focus listener is shared by all three item binders and is given the layout
        // manager, this binder and the row.
        val focusChangeListener =
            FocusChangeListener(
                layoutManager,
                this,
                recyclerView
            )

        adapter.register(SlideImageTextItem::class.java, SlideImageTextItemBinder(focusChangeListener))
        adapter.register(SlideTextItem::class.java, SlideTextItemBinder(focusChangeListener))
        adapter.register(SlideImageItem::class.java, SlideImageItemBinder(focusChangeListener, bigCardAction))
        recyclerView.adapter = adapter
        adapter.setDataList(items)

    }

    /**
     * Looks up each child's item by its layout position to choose spacing dimensions for that
     * item's type. A position at or beyond the adapter's item count gets no offsets.
     */
    private class ItemDecoration(private val adapter: AsyncListAdapter<*>): RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildLayoutPosition(view)
            if (position >= adapter.itemCount) {
                return
            }
            val context = parent.context
            val item = adapter.items[position]
            var space = 0
            var spaceBottom = 0
            // An item of any other type keeps zero offsets.
            if (item is SlideImageTextItem) {
                space = context.resources.getDimensionPixelSize(
                    R.dimen.SlidesViewModel_SlidesImageText_leftSpace
                )
                spaceBottom = context.resources.getDimensionPixelSize(
                    R.dimen.SlidesViewModel_SlidesImageText_topSpace
                )
            } else if (item is SlideImageItem) {
                space = context.resources.getDimensionPixelSize(
                    R.dimen.SlidesViewModel_SlidesImage_leftSpace
                )
                spaceBottom = context.resources.getDimensionPixelSize(
                    R.dimen.SlidesViewModel_SlidesImage_topSpace
                )
            } else if (item is SlideTextItem) {
                space = context.resources.getDimensionPixelSize(
                    R.dimen.SlidesViewModel_SlidesText_leftSpace
                )
                spaceBottom = context.resources.getDimensionPixelSize(
                    R.dimen.SlidesViewModel_SlidesText_topSpace
                )
            }
            // Every item except the first gets a left offset, giving a gap between neighbours in
            // the horizontal row.
            if (position > 0) {
                outRect.left = space
            }
            // The top offset and the bottom offset both take the topSpace dimension of the item's
            // type.
            outRect.top = spaceBottom
            outRect.bottom = spaceBottom
        }
    }
}
