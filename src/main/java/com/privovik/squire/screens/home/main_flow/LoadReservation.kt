/*
 * Forwards to the shared reservation effect with this deps object, passing
 * openAppointmentAfterLoading as openAppointment and returning that effect's message.
 */
package com.privovik.squire.screens.home.main_flow

private suspend fun HomeMainFlow.Deps.loadReservation(
    confirmationCode: String,
    newlyCreatedAppointmentId: String?,
    openAppointmentAfterLoading: Boolean
): HomeMainFlow.Msg =
    HomeMainFlow.Effects.loadReservation(
        this,
        confirmationCode = confirmationCode,
        newlyCreatedAppointmentId = newlyCreatedAppointmentId,
        openAppointment = openAppointmentAfterLoading
    )
