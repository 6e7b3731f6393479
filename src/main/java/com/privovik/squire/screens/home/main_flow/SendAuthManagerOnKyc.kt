/*
 * Tells the auth manager that a reservation was created, passing the booked appointment's
 * confirmation code and its customer converted by toCustomer.
 */
package com.privovik.squire.screens.home.main_flow

import com.privovik.squire.data.features.appointments.Appointment

fun HomeMainFlow.Deps.sendAuthManagerOnKyc(appt: Appointment.Booked) {
    authManager.onReservationCreated(
        confirmationCode = appt.confirmationCode,
        customer = appt.customer!!.toCustomer()
    )
}
