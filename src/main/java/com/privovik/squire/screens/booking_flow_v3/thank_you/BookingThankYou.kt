package com.privovik.squire.screens.booking_flow_v3.thank_you

import com.privovik.squire.data.auth.AuthState
import com.privovik.squire.data.features.appointments.BookingOrder
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The thank-you screen after booking; what the booking flow tells it and hears back.
 */
object BookingThankYou {
    /**
     * Implemented by the booking flow and found in the parent fragment's scope.
     */
    interface ParentListener {
        fun onThankYouOutput(output: Output)
    }

    /**
     * What the thank-you list is built from: the order and how it was paid, whether the customer
     * is new and signed in, whether tips may still be changed (isAvailableLateTipping) and whether one was changed
     * here (isPaymentModified).
     */
    data class State(
        val order: BookingOrder,
        val paymentMethod: PaymentMethod,
        val isNewCustomer: Boolean,
        val authState: AuthState = AuthState.SignedOut,
        val isLoggedIn: Boolean = authState is AuthState.SignedIn,
        val isAvailableLateTipping: Boolean = false,
        val isPaymentModified: Boolean = false,
    )

    /**
     * The last input is kept for a screen that starts listening after it came; the thank-you
     * screen closes the flow, so there is no later one to mislead.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow(replay = 1)

    sealed class Input {
        /**
         * The thank-you screen fades in when this arrives, after the processing screen hands over.
         */
        data object StartEnterAnimation : Input()
    }

    sealed class Output {
        /**
         * Close follows the done button; CloseAndSignIn carries the order so that its customer can
         * be signed in.
         */
        data object Close : Output()

        /**
         * Closes and signs in the customer who booked the order.
         */
        data class CloseAndSignIn(val bookingOrder: BookingOrder) : Output()
    }
}
