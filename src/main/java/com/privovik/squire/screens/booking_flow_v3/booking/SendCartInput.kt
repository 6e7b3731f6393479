/*
 * Emits a cart input on bookingCartInputs, suspending the caller until emit returns.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.squire.screens.booking_flow_v3.cart.BookingCart

suspend fun BookingFlow.Deps.sendCartInput(input: BookingCart.Input) {
    bookingCartInputs.emit(input)
}
