package com.privovik.squire.screens.booking_flow_v3.choose_barber.selection

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The list of barbers to choose from.
 */
object BookingChooseBarberSelection {
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    sealed class Input
}
