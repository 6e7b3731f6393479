package com.privovik.squire.screens.booking_flow_v3.promo

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The sheet where the customer enters a promo code or gift card; what the confirm screen tells it.
 */
object BookingPromoCode {
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    sealed class Input {
        data object ApplyFinishedNoError : Input()
        data object ApplyFinishedWithError : Input()
    }
}
