package com.privovik.common.utils

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

/**
 * Enables or disables the view and everything in it.
 */
fun View.setEnabledRecursively(enabled: Boolean) {
    isEnabled = enabled
    // Disabling a group does not disable its children, so each one is set.
    if (this is ViewGroup) children.forEach { it.setEnabledRecursively(enabled) }
}

/**
 * Grows the view from nothing to the height its content needs, or shrinks it away.
 */
fun View.animateViewHeight(expand: Boolean) {
    // The width is fixed to the parent's, so wrapped content measures at its real height; with no
    // parent it measures at 0 width.
    measure(View.MeasureSpec.makeMeasureSpec((parent as? View)?.width ?: 0, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
    // A collapse starts from the current height, which may be partly animated.
    val from = if (expand) 0 else height
    val to = if (expand) measuredHeight else 0
    android.animation.ValueAnimator.ofInt(from, to).apply {
        addUpdateListener {
            // After expanding, the height stays at the measured pixel value, not wrap_content.
            layoutParams.height = it.animatedValue as Int
            requestLayout()
        }
        // In milliseconds.
        duration = 200
    }.start()
}

/**
 * Whether taps reach the view; a view that is not tappable keeps its looks.
 */
var View.tappable: Boolean
    get() = isClickable
    set(value) {
        isClickable = value
    }
