/*
 * Emits a confirmation-flow input on bookingBookingConfirmationFlowInputs, suspending the caller
 * until emit returns.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.squire.screens.booking_flow_v3.confirm.BookingConfirmFlow

suspend fun BookingFlow.Deps.sendConfirmationFlowInput(input: BookingConfirmFlow.Input) {
    bookingBookingConfirmationFlowInputs.emit(input)
}
