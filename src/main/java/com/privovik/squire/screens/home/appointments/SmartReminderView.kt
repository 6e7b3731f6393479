/*
 * Inflates the reminder layout into itself and switches between its message and its details.
 * showDetails hides the message and starts the animation, and resetAnimation restores the message
 * and stops it.
 */
package com.privovik.squire.screens.home.appointments

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.privovik.squire.databinding.ComponentSmartReminderBinding

/**
 * The reminder over home's appointments: its message slides away to show the details.
 */
class SmartReminderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * The two-argument inflate attaches the layout's children straight into this FrameLayout.
     */
    val binding = ComponentSmartReminderBinding.inflate(LayoutInflater.from(context), this)

    /**
     * How far the message slides up: its own height.
     */
    val visibleTranslation: Int get() = binding.messageText.height

    fun showDetails() {
        // INVISIBLE keeps the message's space, so the layout does not jump when the details
        // appear.
        binding.messageText.visibility = View.INVISIBLE
        binding.detailsView.visibility = View.VISIBLE
        binding.animationView.playAnimation()
    }

    fun resetAnimation() {
        // Cancel first so that a running slide cannot overwrite the alpha and offset reset below.
        binding.messageText.animate().cancel()
        binding.messageText.alpha = 1f
        binding.messageText.translationY = 0f
        binding.messageText.visibility = View.VISIBLE
        binding.detailsView.visibility = View.GONE
        binding.animationView.cancelAnimation()
    }
}
