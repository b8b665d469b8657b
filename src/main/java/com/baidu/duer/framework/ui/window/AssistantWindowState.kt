/*
 * Describes one view to show in an assistant window, with its size, position, flags and animation.
 * Params turns the same settings into FrameLayout params, with x and y as margins, for attaching
 * to a decor view. It can also produce WindowManager params of the FloatWindow type, with x and y
 * as offsets. The lifecycle callbacks read and clear firstAddToDecorView so the enter animation
 * plays once per state.
 */
package com.baidu.duer.framework.ui.window

import android.view.Gravity
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.FrameLayout
import androidx.core.view.GravityCompat
import com.baidu.duer.common.permission.FloatWindow

internal data class AssistantWindowState(
    val view: View,
    val params: Params,
    val allowInBackground: Boolean = true
) {

    /**
     * Declared in the body, so it is outside equals and hashCode, and a copy starts at true again.
     */
    var firstAddToDecorView = true

    data class Params(
        val width: Int,
        val height: Int
    ) {
        /**
         * These body properties are not part of equals or copy; two Params with equal width and
         * height compare equal whatever their gravity or offsets.
         */
        var gravity: Int = Gravity.NO_GRAVITY
        var x: Int = 0
        var y: Int = 0
        var flag: Int = 0
        var format: Int = -1
        var animation: AssistantWindowAnimation? = null

        /**
         * Fills the parent in both directions.
         */
        constructor() : this(
            width = LayoutParams.MATCH_PARENT,
            height = LayoutParams.MATCH_PARENT
        )

        // 根据对齐方向把x、y换算成对应一侧的外边距
        val layoutParams: FrameLayout.LayoutParams
            get() = FrameLayout.LayoutParams(width, height).apply {
                gravity = this@Params.gravity
                // Left/start wins over right/end. Example: gravity BOTTOM|END with x=16, y=24
                // gives rightMargin 16 and bottomMargin 24.
                if (gravity and Gravity.LEFT == Gravity.LEFT || gravity and GravityCompat.START == GravityCompat.START) {
                    leftMargin = x
                } else if (gravity and Gravity.RIGHT == Gravity.RIGHT || gravity and GravityCompat.END == GravityCompat.END) {
                    rightMargin = x
                }
                if (gravity and Gravity.TOP == Gravity.TOP) {
                    topMargin = y
                } else if (gravity and Gravity.BOTTOM == Gravity.BOTTOM) {
                    bottomMargin = y
                }
            }

        /**
         * Built anew on each read; the window animation is set only when an animation is present,
         * using its style.
         */
        val windowParams: LayoutParams
            get() = LayoutParams().apply {
                width = this@Params.width
                height = this@Params.height
                gravity = this@Params.gravity
                x = this@Params.x
                y = this@Params.y
                flags = this@Params.flag
                format = this@Params.format
                type = FloatWindow.getWindowType()
                animation?.also { windowAnimations = it.style }
            }
    }

}
