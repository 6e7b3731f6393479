package com.privovik.squire.screens.booking_flow_v3.choose_service

import com.privovik.squireui.utils.awaitAnimation
import com.privovik.squireui.widgets.SquireCheckmarkView
import kotlinx.coroutines.delay

/**
 * Animates the checkmark scale-in: 100ms delay, then scale+alpha to identity (150ms).
 */
internal suspend fun BookingChooseServiceFragment.animateCheckmarkScaleIn(
    checkView: SquireCheckmarkView,
) {
    // Short delay before scaling
    delay(100L)
    // Scale + alpha to identity
    val animator = checkView.animate()
        .scaleX(1f).scaleY(1f).alpha(1f)
        .setDuration(150L)
    // The animator is started before it is awaited, so the suspend covers the full 150ms run.
    animator.start()
    awaitAnimation(animator)
}
