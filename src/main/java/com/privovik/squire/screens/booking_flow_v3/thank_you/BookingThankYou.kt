package com.privovik.squire.screens.booking_flow_v3.thank_you

import com.privovik.squire.data.features.appointments.BookingOrder
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The thank-you screen after booking; what the booking flow tells it and hears back.
 */
object BookingThankYou {
    interface ParentListener {
        fun onThankYouOutput(output: Output)
    }

    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    sealed class Input {
        data object StartEnterAnimation : Input()
    }

    sealed class Output {
        data object Close : Output()

        /**
         * Closes and signs in the customer who booked the order.
         */
        data class CloseAndSignIn(val bookingOrder: BookingOrder) : Output()
    }
}
