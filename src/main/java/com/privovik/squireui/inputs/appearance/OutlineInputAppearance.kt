package com.privovik.squireui.inputs.appearance

import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.core.content.ContextCompat

import com.privovik.squireui.R
import com.privovik.squireui.inputs.SquireInput

/**
 * Draws a rounded border over the input box: thin in the border colour when idle, thicker in the
 * focus or error colour otherwise.
 */
class OutlineInputAppearance(
    private val inputBox: View,
    private val cornerRadius: Float
) : SquireInput.Appearance {

    /**
     * Shared drawable; each state only restyles its stroke, keeping the corner radius set in
     * initialize.
     */
    private val border = GradientDrawable()
    private val density = inputBox.resources.displayMetrics.density

    override fun initialize() {
        border.cornerRadius = cornerRadius
        // As foreground the border is drawn over the box's content and leaves its background as it
        // is.
        inputBox.foreground = border
        showIdle()
    }

    override fun showFocused(focusColor: Int) {
        // Truncated to whole pixels: at density 2.75 the 2dp border is 5px, not 5.5.
        border.setStroke((2 * density).toInt(), focusColor)
    }

    override fun showIdle() {
        // Kept at least 1px, since truncating density 0.75 gives 0.
        border.setStroke(density.toInt().coerceAtLeast(1), ContextCompat.getColor(inputBox.context, R.color.squireBorder))
    }

    override fun showError(errorColor: Int) {
        border.setStroke((2 * density).toInt(), errorColor)
    }
}
