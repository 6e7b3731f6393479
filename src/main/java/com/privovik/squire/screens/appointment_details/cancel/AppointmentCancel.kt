package com.privovik.squire.screens.appointment_details.cancel

/**
 * The modal that cancels an appointment; what it tells the details screen.
 */
object AppointmentCancel {
    sealed class Output {
        data object BookingCanceled : Output()
    }
}
