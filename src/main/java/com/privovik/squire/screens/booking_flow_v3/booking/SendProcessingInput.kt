/*
 * Emits a processing input on bookingProcessingInputs, suspending the caller until emit returns.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.squire.screens.booking_flow_v3.confirm.processing.BookingProcessing

suspend fun BookingFlow.Deps.sendProcessingInput(input: BookingProcessing.Input) {
    bookingProcessingInputs.emit(input)
}
