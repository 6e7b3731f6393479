/*
 * Emits a map input on bookingMapInputs, and the caller suspends until emit returns.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap

suspend fun BookingFlow.Deps.sendBookingMapInput(input: BookingMap.Input) {
    bookingMapInputs.emit(input)
}
