package com.privovik.squire.screens.booking_flow_v3.confirm

import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.navigation.SquireFragmentScreen
import com.privovik.common.trymonad.Lce
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.CustomerInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.CardEntryFragment
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.data.CardEntryArgs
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

    /**
     * Created with default arguments it has no replay and no buffer: an input emitted while
     * nothing collects is dropped, and with collectors emit suspends until each has taken it.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    sealed class Input {
        data object BackFromBookingProcessing : Input()

        /**
         * The when is exhaustive over the sealed class, so each new Input needs its confirm screen
         * counterpart here before it compiles.
         */
        fun toConfirmInput(): BookingConfirm.Input = when (this) {
            BackFromBookingProcessing -> BookingConfirm.Input.BackFromBookingProcessing
        }
    }

    /**
     * The confirm screen's outputs, told to the flow as the confirmation's; a new card is entered
     * on the flow's overlay.
     */
    class ConfirmListener(private val parent: ParentListener, private val overlayRouter: Router) : BookingConfirm.ParentListener {
        /**
         * Every confirm output but CreateNewCreditCard is passed up to the parent.
         * CreateNewCreditCard only opens the card sheet on the overlay router, with default
         * BookingFlow args, and the parent never hears of it.
         */
        override fun onOutput(output: BookingConfirm.Output) = when (output) {
            is BookingConfirm.Output.ConfirmationSucceeded ->
                parent.onConfirmFlowOutput(Output.ConfirmationSucceeded(output.customerInfo, output.paymentMethod))
            is BookingConfirm.Output.ConfirmationInProgressWithNewPaymentMethod ->
                parent.onConfirmFlowOutput(Output.ConfirmationInProgressWithNewPaymentMethod(output.customerInfo, output.paymentMethodLce))
            is BookingConfirm.Output.CartUpdated -> parent.onConfirmFlowOutput(Output.CartUpdated(output.bookingInfo))
            is BookingConfirm.Output.BackToPreviousScreen -> parent.onConfirmFlowOutput(Output.BackToPreviousScreen)
            is BookingConfirm.Output.CreateNewCreditCard ->
                overlayRouter.navigateTo(SquireFragmentScreen(CardEntryArgs.BookingFlow()) { CardEntryFragment() })
        }
    }

    /**
     * What the booking flow hears back from the confirmation.
     */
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

        /**
         * Sent both for the back button and for the screen being dismissed.
         */
        data object BackToPreviousScreen : Output()
    }
}
