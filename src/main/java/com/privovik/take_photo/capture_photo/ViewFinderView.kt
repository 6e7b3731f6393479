/*
 * Draws a translucent black layer over the view with a clear circular hole, then a white 2dp ring
 * around the hole. The radius is 40% of the shorter side: a 1080 by 1920 view gets a hole of
 * radius 432 centred at 540, 960.
 */
package com.privovik.take_photo.capture_photo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Dims the picture around a centred circle, the part a profile photo keeps.
 */
class ViewFinderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val dim = Paint().apply { color = Color.argb(128, 0, 0, 0) }
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = minOf(width, height) * 0.4f
        // The CLEAR circle erases only what is in this offscreen layer, the dim rectangle, and not
        // the camera picture drawn behind the view.
        val saved = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dim)
        canvas.drawCircle(width / 2f, height / 2f, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR)
        })
        canvas.restoreToCount(saved)
        // The ring is drawn after the layer is restored, so the clear circle does not erase it.
        canvas.drawCircle(width / 2f, height / 2f, radius, ring)
    }
}
