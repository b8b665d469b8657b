package com.baidu.duer.modules.assistant.viewbinder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Grid of the slides card. D-pad focus stays on the first or last slide instead of leaving the
 * row sideways; everything else is GridLayoutManager's.
 */
class SlideGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        val position = getPosition(findContainingItemView(focused) ?: return null)
        val backward = if (orientation == HORIZONTAL) View.FOCUS_LEFT else View.FOCUS_UP
        val forward = if (orientation == HORIZONTAL) View.FOCUS_RIGHT else View.FOCUS_DOWN
        if ((direction == backward && position == 0) || (direction == forward && position == itemCount - 1)) {
            return focused
        }
        return null
    }
}
