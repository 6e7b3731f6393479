package com.privovik.squire.screens.booking_flow_v3.choose_barber

import com.privovik.squire.data.features.barbers.Barber

/**
 * Choosing the barber of the appointment being added; what the booking flow hears back.
 */
object BookingChooseBarberFlow {
    interface ParentListener {
        fun onChooseBarberFlowOutput(output: Output)
    }

    sealed class Output {
        data object OnBarberAnySelected : Output()

        data class OnBarberItemSelected(val barberItem: Barber) : Output()

        data object BackToPreviousScreen : Output()
    }
}
