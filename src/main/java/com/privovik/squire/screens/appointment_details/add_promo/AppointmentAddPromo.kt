package com.privovik.squire.screens.appointment_details.add_promo

/**
 * The modal that adds a promo code to a booked order; what it tells the details screen.
 */
object AppointmentAddPromo {
    sealed class Output {
        data object PromoApplied : Output()
    }
}
