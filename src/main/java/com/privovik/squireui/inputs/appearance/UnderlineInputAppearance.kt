/*
 * Installs a stroked rectangle as the input box's foreground and restyles only its stroke for each
 * state. initialize must run before the show methods, or the line never appears.
 */
package com.privovik.squireui.inputs.appearance

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.View

import androidx.core.content.ContextCompat

import com.privovik.squireui.R
import com.privovik.squireui.inputs.SquireInput

/**
 * Draws a line under the input box: a stroked rectangle pushed out on three sides so only its
 * bottom edge shows.
 */
class UnderlineInputAppearance(private val inputBox: View) : SquireInput.Appearance {

    private val line = GradientDrawable()
    private val density = inputBox.resources.displayMetrics.density

    override fun initialize() {
        // Negative 4dp insets push the rectangle past the left, top and right edges, leaving only
        // the bottom stroke inside the box. At density 2 each inset is -8 px.
        val outside = (-4 * density).toInt()
        inputBox.foreground = InsetDrawable(line, outside, outside, outside, 0)
        showIdle()
    }

    override fun showFocused(focusColor: Int) {
        line.setStroke((2 * density).toInt(), focusColor)
    }

    override fun showIdle() {
        line.setStroke(density.toInt().coerceAtLeast(1), ContextCompat.getColor(inputBox.context, R.color.squireBorder))
    }

    override fun showError(errorColor: Int) {
        line.setStroke((2 * density).toInt(), errorColor)
    }
}
