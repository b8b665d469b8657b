/*
 * Host activity for assistant windows. It draws edge to edge under the system bars, and it offers
 * finishWindow so the lifecycle callbacks can close it once no assistant view is attached.
 */
package com.baidu.duer.framework.ui.window

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.baidu.duer.common.util.Logs

internal class AssistantWindowActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logs.d("WindowProxy", "onCreate: ")
        // 全面屏
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    /**
     * Called when the last tracked view has been removed from this activity's decor view.
     */
    fun finishWindow() {
        Logs.d("WindowProxy", "finishWindow: ")
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logs.d("WindowProxy", "onNewIntent: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logs.d("WindowProxy", "onDestroy: ")
    }

}
