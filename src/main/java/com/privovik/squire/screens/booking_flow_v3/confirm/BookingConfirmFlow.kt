package com.privovik.squire.screens.booking_flow_v3.confirm

import com.privovik.common.trymonad.Lce
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.CustomerInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Confirming the booking: who books and how they pay; what the booking flow tells it and hears
 * back.
 */
object BookingConfirmFlow {
    interface ParentListener {
        fun onConfirmFlowOutput(output: Output)
    }

    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    sealed class Input {
        data object BackFromBookingProcessing : Input()
    }

    sealed class Output {
        data class ConfirmationSucceeded(
            val customerInfo: CustomerInfo,
            val paymentMethod: PaymentMethod,
        ) : Output()

        /**
         * A new card is still being made; paymentMethod loads until it is ready.
         */
        data class ConfirmationInProgressWithNewPaymentMethod(
            val customerInfo: CustomerInfo,
            val paymentMethod: Lce<PaymentMethod>,
        ) : Output()

        /**
         * A promo or gift card changed the cart.
         */
        data class CartUpdated(val bookingInfo: BookingInfo) : Output()

        data object BackToPreviousScreen : Output()
    }
}
