/*
 * Round view stacking an icon and a spinner in the centre; setState shows one of them and disables
 * the view while processing, and the icon comes from the android:src attribute in the layout.
 */
package com.privovik.squireui.buttons

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.privovik.squireui.R

/**
 * A round button with an icon (android:src) that turns into a spinner while its
 * action runs; it takes no taps then.
 */
class CircleIconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class State { Idle, Processing }

    private val icon = ImageView(context).apply {
        // Reads android:src from the inflation attributes; index 0 is that single requested
        // attribute, and the typed array is recycled at once.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.src)).run {
            setImageDrawable(getDrawable(0))
            recycle()
        }
    }
    private val progress = ProgressBar(context).apply { visibility = GONE }

    init {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ContextCompat.getColor(context, R.color.squireCanvas))
            // Oval fill with a 1-pixel border, the width given in raw pixels.
            setStroke(1, ContextCompat.getColor(context, R.color.squireBorder))
        }
        isClickable = true
        addView(icon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(progress, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun setState(state: State) {
        val processing = state == State.Processing
        icon.visibility = if (processing) GONE else VISIBLE
        progress.visibility = if (processing) VISIBLE else GONE
        // Disabled while processing so clicks are not performed until Idle is set again.
        isEnabled = !processing
    }
}
