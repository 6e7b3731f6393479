/*
 * Scales the selected service card back to full size over 150 ms and suspends until the animation
 * ends, so callers can run later steps after it.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import com.privovik.squireui.utils.awaitAnimationEnd
import com.privovik.squireui.widgets.CardBorderLayout

internal suspend fun BookingChooseServiceFragment.selectedServiceViewFadeAndScaleIn(
    selectedServiceView: CardBorderLayout,
) {
    with(selectedServiceView) {
        with(animate()) {
            scaleX(1f)
            scaleY(1f)
            duration = 150L
            start()

            awaitAnimationEnd()
        }
    }
}
