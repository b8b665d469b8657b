/*
 * Builds looping frame animations for guide feedback cards by loading numbered drawables by name.
 * initDefaultAnim walks frame indices 00 to 49, stops at a type-specific cutoff, keeps only even
 * indices, and hands each name to addFrame. addFrame resolves the name and appends the frame,
 * silently skipping names that resolve to nothing.
 */
package com.baidu.duer.modules.assistant.viewbinder

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import androidx.core.content.ContextCompat
import com.baidu.duer.modules.assistant.CardType

internal fun initDefaultAnim(context: Context, type: CardType): AnimationDrawable {
    val anim = AnimationDrawable()
    // Indices are zero-padded to two digits so names match the resource pattern, e.g. i = 7 gives
    // "07" and "guide_feed_suc_07".
    for (i in 0 until 50) {
        val str = if (i < 10) "0$i" else "$i"
        when (type) {
            CardType.GUIDE_FEED_SUCCESS -> {
                // The success animation ends before index 25, so it keeps the even frames 00 to
                // 24, which is 13 frames.
                if ("25" == str) {
                    anim.isOneShot = false
                    return anim
                }
                if (i % 2 != 1) {
                    addFrame(context, anim, "guide_feed_suc_$str", 2)
                }
            }
            CardType.GUIDE_FEED_FAILURE, CardType.GUIDE_FEED_NOTICE -> {
                // Failure and notice share one frame set that ends before index 30, giving the
                // even frames 00 to 28, which is 15 frames.
                if ("30" == str) {
                    anim.isOneShot = false
                    return anim
                }
                if (i % 2 != 1) {
                    addFrame(context, anim, "guide_feed_fail_$str", 2)
                }
            }
            else -> {}
        }
    }
    // Card types other than the three guide types add no frames, so they get an empty looping
    // animation.
    anim.isOneShot = false
    return anim
}

private fun addFrame(context: Context, animationDrawable: AnimationDrawable, idStr: String, number: Int) {
    // A name with no matching drawable returns id 0, and the frame is skipped instead of failing.
    val id = context.resources.getIdentifier(idStr, "drawable", context.packageName)
    if (id != 0) {
        val drawable = ContextCompat.getDrawable(context, id)
        if (drawable == null) {
            return
        }
        // Frame duration is 50 ms per unit, so the callers' value of 2 shows each frame for 100
        // ms.
        animationDrawable.addFrame(drawable, 50 * number)
    }
}
