package com.privovik.squire.screens.booking_flow_v3.choose_service

import com.privovik.squire.data.features.services.Service

/**
 * Choosing the services of the appointment being added; what the booking flow hears back.
 */
object BookingChooseService {
    interface ParentListener {
        fun onChooseServiceOutput(output: Output)
    }

    sealed class Output {
        data class ServicesSelected(val services: List<Service>) : Output()

        data object BackToPreviousScreen : Output()
    }
}
