package com.privovik.squire.screens.home.main_flow

import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.customers.api.toCustomer

/**
 * Throws if the booked appointment has no customer, since customer is force-unwrapped.
 */
private fun HomeMainFlow.Deps.sendAuthManagerOnKyc(appt: Appointment.Booked) {
    authManager.onReservationCreated(
        confirmationCode = appt.confirmationCode,
        customer = appt.customer!!.toCustomer()
    )
}
