package com.privovik.squire.screens.booking_flow_v3.choose_location.main

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Stands in for BookingChooseLocation.kt, left out until issue 11, with only the inputs the booking
 * flow sends, copied from it. Issue 11 deletes this file when it brings BookingChooseLocation.kt in.
 */
object BookingChooseLocation {
    sealed class Input {
        data class OnLocationSelected(val shopId: String) : Input()
        data object CheckPermissions : Input()
    }

    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()
}
