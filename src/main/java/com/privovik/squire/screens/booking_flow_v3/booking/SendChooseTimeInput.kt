/*
 * Emits a time-selection input on chooseTimeInputs, and the caller suspends until emit returns.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection

suspend fun BookingFlow.Deps.sendChooseTimeInput(input: BookingChooseTimeSelection.Input) {
    chooseTimeInputs.emit(input)
}
