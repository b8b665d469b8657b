package com.baidu.duer.modules.assistant.viewbinder

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.modules.assistant.view.SlidesRecyclerView

/**
 * Focus changes of the slides: remembers the focused slide and scrolls a slide that is not wholly
 * shown into view. While that scroll runs, the list swallows LEFT and RIGHT (SlidesRecyclerView);
 * the binder's scroll listener ends it.
 */
internal class FocusChangeListener(
    private val layoutManager: SlideGridLayoutManager,
    private val binder: SlidesViewBinder,
    private val recyclerView: SlidesRecyclerView
) : (Int, Boolean) -> Unit {

    override fun invoke(position: Int, hasFocus: Boolean) {
        if (position == RecyclerView.NO_POSITION || !hasFocus) {
            return
        }
        binder.viewData.lastFocusPos = position
        val direction = when {
            position < layoutManager.findFirstCompletelyVisibleItemPosition() -> -1
            position > layoutManager.findLastCompletelyVisibleItemPosition() -> 1
            else -> 0
        }
        // Only a scroll that can move ends in SCROLL_STATE_IDLE, which lets the keys through again.
        if (direction != 0 && recyclerView.canScrollHorizontally(direction)) {
            recyclerView.isScrolling = true
            recyclerView.smoothScrollToPosition(position)
        }
    }
}

/**
 * Scales a slide from one size to another in 200 ms, as it gains or loses focus.
 */
internal fun startSlideScaleAnim(view: View, from: Float, to: Float) {
    AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(view, "scaleX", from, to),
            ObjectAnimator.ofFloat(view, "scaleY", from, to)
        )
        duration = 200
    }.start()
}
