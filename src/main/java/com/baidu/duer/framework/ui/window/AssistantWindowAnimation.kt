package com.baidu.duer.framework.ui.window

import com.baidu.duer.core.R

/**
 * Enter animation of a window view. style is the windowAnimations style of a floating window;
 * AssistantWindowLifecycleCallbacks plays the same kind of animation on a decor view.
 */
enum class AssistantWindowAnimation(val style: Int) {
    SlideBottom(R.style.AssistantWindowAnimation_SlideBottom),
    FadeInOut(R.style.AssistantWindowAnimation_FadeInOut)
}
