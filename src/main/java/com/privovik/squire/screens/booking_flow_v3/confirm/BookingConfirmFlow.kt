package com.privovik.squire.screens.booking_flow_v3.confirm

import com.privovik.common.trymonad.Lce
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.CustomerInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm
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

        fun toConfirmInput(): BookingConfirm.Input = when (this) {
            BackFromBookingProcessing -> BookingConfirm.Input.BackFromBookingProcessing
        }
    }

    /**
     * The confirm screen's outputs, told to the flow as the confirmation's.
     */
    class ConfirmListener(private val parent: ParentListener) : BookingConfirm.ParentListener {
        override fun onOutput(output: BookingConfirm.Output) = when (output) {
            is BookingConfirm.Output.ConfirmationSucceeded ->
                parent.onConfirmFlowOutput(Output.ConfirmationSucceeded(output.customerInfo, output.paymentMethod))
            is BookingConfirm.Output.ConfirmationInProgressWithNewPaymentMethod ->
                parent.onConfirmFlowOutput(Output.ConfirmationInProgressWithNewPaymentMethod(output.customerInfo, output.paymentMethodLce))
            is BookingConfirm.Output.CartUpdated -> parent.onConfirmFlowOutput(Output.CartUpdated(output.bookingInfo))
            is BookingConfirm.Output.BackToPreviousScreen -> parent.onConfirmFlowOutput(Output.BackToPreviousScreen)
            // Card entry is left out (left-out.txt, issue 15)
            is BookingConfirm.Output.CreateNewCreditCard -> Unit
        }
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
