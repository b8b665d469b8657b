/*
 * Mirrors the shared tag-to-state map from AssistantWindowManager onto the decor view of whichever
 * activity is resumed. On resume, it stores that activity and starts observing the map. Each
 * emission detaches views whose tags are gone, attaches every view in the map, plays a one-time
 * enter animation, and finishes the host activity when nothing is shown. On pause, it stops
 * observing, forgets the activity and detaches the tracked views but keeps their tags. The next
 * resume's emission then re-attaches them.
 */
package com.baidu.duer.framework.ui.window

import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.baidu.duer.common.app.ActivityLifecycleCallbacksAdapter
import com.baidu.duer.common.util.Logs

internal class AssistantWindowLifecycleCallbacks : ActivityLifecycleCallbacksAdapter() {

    companion object {

        private const val TAG = "AssistantLifecycle"

    }

    /**
     * The resumed activity, or null between a pause and the next resume; views are attached only
     * to its decor view.
     */
    private var activity: Activity? = null

    /**
     * Tags currently shown, kept across pauses so each emission can be diffed against them.
     */
    private val showViewMap = HashMap<String, View>()

    private val stateObserver =
        Observer<HashMap<String, AssistantWindowState>> { map ->
            Logs.i(TAG, "observeState: ActivityName=${activity?.localClassName}")
            // Tags are collected first because removing from showViewMap inside its own forEach
            // would modify the HashMap while iterating it.
            val removeList = ArrayList<String>()
            showViewMap.forEach { entry ->
                if (!map.containsKey(entry.key)) {
                    removeList.add(entry.key)
                }
            }
            removeList.forEach { tag ->
                Logs.d(TAG, "observeState: removeView tag=$tag")
                showViewMap[tag]?.also {
                    // A tag is dropped only if detaching did not throw, so a failed removal is
                    // tried again on the next emission.
                    if (safeRemoveView(activity, it)) {
                        showViewMap.remove(tag)
                    }
                }
            }
            // Every entry is re-added on each emission, not only new ones; safeAddView skips views
            // that already have a parent, and the animation runs only on a state's first add.
            map.forEach { entry ->
                val tag = entry.key
                val value = entry.value
                Logs.d(TAG, "observeState: addView tag=$tag")
                if (safeAddView(activity, value.view, value.params.layoutParams)) {
                    showViewMap[tag] = value.view
                    value.view.isFocusableInTouchMode = true
                    value.view.requestFocus()
                    startEnterAnimation(value)
                }
            }
            // Example: the map goes from {a} to empty, so a is removed and nothing is added. The
            // size is then 0, and the host activity finishes only if it is an
            // AssistantWindowActivity.
            if (showViewMap.size == 0) {
                Logs.d(TAG, "observeState: no view show, try finishWindow")
                (activity as? AssistantWindowActivity)?.finishWindow()
            } else {
                Logs.d(TAG, "observeState: show view count=${showViewMap.size}")
            }
        }

    /**
     * Example: SlideBottom with height 300 moves translationY from 300 to 0 over 500 ms.
     * MATCH_PARENT or WRAP_CONTENT heights are not positive, so they skip the slide.
     */
    private fun startEnterAnimation(state: AssistantWindowState) {
        if (state.firstAddToDecorView) {
            // Cleared before the height check, so a skipped slide is never tried again for this
            // state.
            state.firstAddToDecorView = false
            if (state.params.animation == AssistantWindowAnimation.SlideBottom) {
                val height = state.params.height
                if (height <= 0) {
                    return
                }
                // 由底部滑出动画
                ValueAnimator.ofFloat(height.toFloat(), 0f).apply {
                    addUpdateListener {
                        val animatedValue = it.animatedValue as Float
                        state.view.translationY = animatedValue
                    }
                    duration = 500
                }?.start()
            } else if (state.params.animation == AssistantWindowAnimation.FadeInOut) {
                ValueAnimator.ofFloat(0f, 1f).apply {
                    addUpdateListener {
                        val animatedValue = it.animatedValue as Float
                        state.view.alpha = animatedValue
                    }
                    duration = 500
                }?.start()
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        Logs.d(TAG, "onActivityResumed: ActivityName=${activity.localClassName}")
        this.activity = activity
        // observeForever delivers the current map at once if one has been set, re-attaching views
        // detached by the last pause.
        AssistantWindowManager.decorWindowStateMap.observeForever(stateObserver)
    }

    override fun onActivityPaused(activity: Activity) {
        Logs.d(TAG, "onActivityPaused: ActivityName=${activity.localClassName}")
        this.activity = null
        AssistantWindowManager.decorWindowStateMap.removeObserver(stateObserver)
        // Entries stay in showViewMap, so the next emission does not treat these tags as removed.
        showViewMap.forEach { (tag, view) ->
            Logs.d(TAG, "onActivityPaused: removeView tag=$tag")
            safeRemoveView(activity, view)
        }
    }

    /**
     * Returns true unless addView throws, including when the view already has a parent or there is
     * no decor view to add to.
     */
    private fun safeAddView(
        activity: Activity?,
        view: View,
        params: ViewGroup.LayoutParams
    ): Boolean = try {
        val parent = view.parent
        if (parent == null) {
            (activity?.window?.decorView as? ViewGroup)?.addView(view, params)
            Logs.w(TAG, "safeAddView: add view")
        } else {
            Logs.d(TAG, "safeAddView: add view - parent is not null")
        }
        true
    } catch (e: Exception) {
        Logs.e(TAG, e, "safeAddView: e=${e.message}")
        false
    }

    /**
     * Returns true unless removeView throws; a view with no parent counts as removed.
     */
    private fun safeRemoveView(activity: Activity?, view: View): Boolean = try {
        val parent = view.parent
        if (parent != null) {
            (activity?.window?.decorView as? ViewGroup)?.removeView(view)
            Logs.w(TAG, "safeRemoveView: remove view")
        } else {
            Logs.d(TAG, "safeRemoveView: remove view - parent is null")
        }
        true
    } catch (e: Exception) {
        Logs.e(TAG, e, "safeRemoveView: e=${e.message}")
        false
    }

}
