package com.baidu.duer.framework.ui.window

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.baidu.duer.common.global.AppScope
import com.baidu.duer.common.util.Logs
import com.baidu.duer.framework.AssistantApi

/**
 * Keeps the assistant's window views by tag. Each view is a floating window over the screens, with
 * the window params of its state (their flags decide whether it takes key focus and touches). With
 * config.onlyUseDecorView the views go into decor views instead: decorWindowStateMap is observed by
 * AssistantWindowLifecycleCallbacks, which attaches them to the decor view of the resumed activity;
 * when no activity is resumed (nothing observes the map), a view that may show in the background
 * starts AssistantWindowActivity to host it, and the others wait for the next resumed activity.
 */
internal object AssistantWindowManager {

    private const val TAG = "AssistantWindowManager"

    private val handler = Handler(Looper.getMainLooper())

    private val windowStates = HashMap<String, AssistantWindowState>()

    private val floatingViews = HashMap<String, View>()

    private val stateMap = MutableLiveData<HashMap<String, AssistantWindowState>>()

    val decorWindowStateMap: LiveData<HashMap<String, AssistantWindowState>> = stateMap

    private var application: Application? = null

    /**
     * Registers the lifecycle callbacks on the Application, once for each Application.
     */
    fun initialize() {
        val app = AppScope.getContext().applicationContext as Application
        if (application !== app) {
            application = app
            app.registerActivityLifecycleCallbacks(AssistantWindowLifecycleCallbacks())
        }
    }

    /**
     * A view already shown under tag is replaced by state's view.
     */
    fun showWindow(tag: String, state: AssistantWindowState) {
        Logs.d(TAG, "showWindow: tag=$tag")
        if (!AssistantApi.getConfig().onlyUseDecorView) {
            onMainThread(true) { showFloating(tag, state) }
            return
        }
        synchronized(windowStates) { windowStates[tag] = state }
        publish(true)
        if (state.allowInBackground && !stateMap.hasObservers()) {
            Logs.d(TAG, "showWindow: no activity resumed, start AssistantWindowActivity")
            val context = AppScope.getContext()
            context.startActivity(Intent(context, AssistantWindowActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * immediately removes the view before returning (on the main thread); otherwise the removal is
     * made on the main thread's next turn, after the caller's current work.
     */
    fun hideWindow(tag: String, immediately: Boolean) {
        Logs.d(TAG, "hideWindow: tag=$tag immediately=$immediately")
        if (!AssistantApi.getConfig().onlyUseDecorView) {
            onMainThread(true) { floatingViews.remove(tag)?.let { removeFloating(it, immediately) } }
            return
        }
        val removed = synchronized(windowStates) { windowStates.remove(tag) }
        if (removed != null) {
            publish(immediately)
        }
    }

    private fun windowManager(): WindowManager =
        AppScope.getContext().applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    private fun showFloating(tag: String, state: AssistantWindowState) {
        val old = floatingViews.put(tag, state.view)
        if (old != null && old !== state.view) {
            removeFloating(old, true)
        }
        if (state.view.parent == null) {
            windowManager().addView(state.view, state.params.windowParams)
            // A window that takes focus gives it to its view, as the lifecycle callbacks do in a decor view.
            if (state.params.flag and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0) {
                state.view.isFocusableInTouchMode = true
                state.view.requestFocus()
            }
        } else {
            windowManager().updateViewLayout(state.view, state.params.windowParams)
        }
    }

    /** The window manager removes a window that is not removed immediately on its next turn. */
    private fun removeFloating(view: View, immediately: Boolean) {
        if (view.parent == null) {
            return
        }
        if (immediately) {
            windowManager().removeViewImmediate(view)
        } else {
            windowManager().removeView(view)
        }
    }

    private fun onMainThread(now: Boolean, action: () -> Unit) {
        if (now && Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            handler.post(action)
        }
    }

    private fun publish(now: Boolean) {
        // The map is copied when it is set, so a later show or hide is never undone.
        onMainThread(now) { stateMap.value = synchronized(windowStates) { HashMap(windowStates) } }
    }
}
