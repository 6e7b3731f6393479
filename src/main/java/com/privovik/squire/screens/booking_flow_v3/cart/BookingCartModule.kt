package com.privovik.squire.screens.booking_flow_v3.cart

import com.privovik.squire.screens.booking_flow_v3.booking.data.CurrentScreenInput
import com.privovik.squire.screens.booking_flow_v3.booking.data.OverlayShowingInput
import toothpick.config.Module

/**
 * The cart's deps come from the booking flow's scope, which the sheet's scope opens under.
 */
class BookingCartModule(fragment: BookingCartBottomSheetFragment) : Module() {
    init {
        bind(BookingCart.Deps::class.java).toProviderInstance {
            fragment.scope().run {
                BookingCart.Deps(
                    getInstance(BookingCart.Inputs::class.java),
                    getInstance(BookingCart.ParentListener::class.java),
                    getInstance(CurrentScreenInput::class.java),
                    getInstance(OverlayShowingInput::class.java),
                )
            }
        }
    }
}
