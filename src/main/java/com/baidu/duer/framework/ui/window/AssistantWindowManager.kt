package com.baidu.duer.framework.ui.window

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.baidu.duer.common.global.AppScope
import com.baidu.duer.common.util.Logs

/**
 * Keeps the assistant's window views by tag. decorWindowStateMap is observed by
 * AssistantWindowLifecycleCallbacks, which attaches the views to the decor view of the resumed
 * activity. When no activity is resumed (nothing observes the map), a view that may show in the
 * background starts AssistantWindowActivity to host it; the others wait for the next resumed
 * activity.
 */
internal object AssistantWindowManager {

    private const val TAG = "AssistantWindowManager"

    private val handler = Handler(Looper.getMainLooper())

    private val windowStates = HashMap<String, AssistantWindowState>()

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
     * published on the main thread's next turn, after the caller's current work.
     */
    fun hideWindow(tag: String, immediately: Boolean) {
        Logs.d(TAG, "hideWindow: tag=$tag immediately=$immediately")
        val removed = synchronized(windowStates) { windowStates.remove(tag) }
        if (removed != null) {
            publish(immediately)
        }
    }

    private fun publish(now: Boolean) {
        if (now && Looper.myLooper() == Looper.getMainLooper()) {
            stateMap.value = synchronized(windowStates) { HashMap(windowStates) }
        } else {
            // The map is copied when the message runs, so a later show or hide is never undone.
            handler.post { stateMap.value = synchronized(windowStates) { HashMap(windowStates) } }
        }
    }
}
