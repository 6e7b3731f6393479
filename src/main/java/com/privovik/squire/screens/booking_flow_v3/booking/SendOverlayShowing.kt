/*
 * Waits the given number of milliseconds, then emits the overlay state on overlayShowingInput.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.squire.screens.booking_flow_v3.booking.data.OverlayShowing
import kotlinx.coroutines.delay

suspend fun BookingFlow.Deps.sendOverlayShowing(delay: Long, overlayShowing: OverlayShowing) {
    // If the coroutine is cancelled during this wait, the overlay state is never emitted.
    delay(delay)
    overlayShowingInput.emit(overlayShowing)
}
