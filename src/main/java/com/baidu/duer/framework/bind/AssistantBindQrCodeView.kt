/*
 * Shows a bind QR code, sized to the shorter side of the view, and regenerates it every 10 seconds
 * while the view is attached. Attaching starts the cycle and each refresh posts the next one on a
 * main-looper handler. A tap regenerates the code at once and restarts the timer, and detaching
 * cancels it.
 */
package com.baidu.duer.framework.bind

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

/**
 * 绑定二维码
 */
class AssistantBindQrCodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val imageView: AppCompatImageView =
        AppCompatImageView(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
            // This lambda reads scheduleHandler, which is declared below; that works because the
            // lambda runs only on a click, after construction has finished.
            setOnClickListener {
                scheduleHandler.removeCallbacksAndMessages(null)
                updateBindRCodeBitmap()
            }
        }
    private val scheduleHandler: Handler = Handler(Looper.getMainLooper())
    private var scheduleRunnable: Runnable =
        Runnable {
            updateBindRCodeBitmap()
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(imageView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) {
            return
        }
        updateBindRCodeBitmap()
    }

    private fun updateBindRCodeBitmap() {
        setBindRCodeBitmap()
        scheduleHandler.postDelayed(scheduleRunnable, REFRESH_INTERVAL)
    }

    private fun setBindRCodeBitmap() {
        // Before layout the size is zero, so it posts itself again until the view is measured,
        // while the refresh timer is already running.
        if (width <= 0 || height <= 0) {
            post {
                setBindRCodeBitmap()
            }
            return
        }
        // For example, a 400 by 300 view passes 300 to the bitmap builder.
        val bySame = min(width, height)
        imageView.setImageBitmap(AssistantBindUtils.createBindRCodeBitmap(bySame))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scheduleHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val REFRESH_INTERVAL = 10000L
    }
}
