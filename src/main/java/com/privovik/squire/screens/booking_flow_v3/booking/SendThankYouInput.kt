/*
 * Passes a thank-you screen input on by emitting it to the dependencies' bookingThankYouInputs.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.Deps
import com.privovik.squire.screens.booking_flow_v3.thank_you.BookingThankYou

private suspend fun Deps.sendThankYouInput(input: BookingThankYou.Input) =
    bookingThankYouInputs.emit(input)
