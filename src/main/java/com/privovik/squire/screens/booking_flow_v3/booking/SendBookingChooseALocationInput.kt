/*
 * Emits a choose-location input on chooseALocationInputs, and the caller suspends until emit
 * returns.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation

suspend fun BookingFlow.Deps.sendBookingChooseALocationInput(input: BookingChooseLocation.Input) {
    chooseALocationInputs.emit(input)
}
