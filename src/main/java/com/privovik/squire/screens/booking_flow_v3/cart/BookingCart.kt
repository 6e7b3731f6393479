package com.privovik.squire.screens.booking_flow_v3.cart

import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The cart sheet under the booking's screens: what the booking flow tells it and hears back.
 */
object BookingCart {
    interface ParentListener {
        fun onCartOutput(output: Output)
    }

    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    sealed class Input {
        data class BookingInfoUpdated(val bookingInfo: BookingInfo) : Input()

        data object MinimizeCartIfPossible : Input()

        data class GANewFeatureModalShowing(val isShowing: Boolean) : Input()
    }

    sealed class Output {
        /**
         * A tip for the appointment at selectedCartIdx; null takes the tip off.
         */
        data class OnTipSelected(val tip: Tip?, val selectedCartIdx: Int) : Output()

        data object OnSelectTimeClicked : Output()

        data object OnSelectNextAvailableTimeClicked : Output()

        data object OnGoForwardClicked : Output()

        data object OnApproveOrder : Output()

        data object OnDisapproveOrder : Output()

        data object OnDeleteCart : Output()

        data object OnAddGuestClicked : Output()

        data object OnMinimizedCartClicked : Output()
    }
}
