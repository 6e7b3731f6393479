/*
 * Turns an appointment id, such as one from a deep link, into the home flow's next message. It
 * loads the appointment, checks that it belongs to the current customer, then either loads its
 * reservation or reports an error.
 */
package com.privovik.squire.screens.home.main_flow

import com.privovik.common.network.SquireException
import com.privovik.common.trymonad.fold
import com.privovik.common.trymonad.mapSuccess
import com.privovik.squire.data.features.appointments.Appointment
import logging.Logger

suspend fun HomeMainFlow.Deps.loadAndOpenAppointment(appointmentId: String): HomeMainFlow.Msg =
    appointmentsRepository.loadAppointmentById(appointmentId)
        .mapSuccess { it as Appointment.Booked }
        .fold(
            onSuccess = { appointment ->
                val customer = customerV3Repository.currentCustomer()

                // The appointment is opened only when it belongs to the known customer
                val customerId = customer?.id
                val isAppointmentForThisUser = customerId != null && customerId == appointment.customer?.id

                if (!isAppointmentForThisUser) {
                    HomeMainFlow.Msg.DeeplinkAuthError
                } else {
                    // Delegates to the reservation effect with openAppointment set, so the loaded
                    // reservation is opened. No appointment id is passed as newly created.
                    HomeMainFlow.Effects.loadReservation(
                        this,
                        confirmationCode = appointment.confirmationCode,
                        newlyCreatedAppointmentId = null,
                        openAppointment = true
                    )
                }
            },
            onFailure = { e ->
                val isExceptionNotRecoverable: Boolean = (e as? SquireException.HttpException)
                    ?.let { it.httpCode in 400..499 }
                    ?: false

                Logger.d(
                    "Couldn't load an appointment with id $appointmentId, recoverable: ${!isExceptionNotRecoverable}",
                    e
                )

                if (isExceptionNotRecoverable) {
                    // A 4xx HTTP code, e.g. 404, counts as not recoverable and gets the same auth
                    // error as a customer mismatch.
                    HomeMainFlow.Msg.DeeplinkAuthError
                } else {
                    // Other failures, including non-HTTP ones and 5xx codes, carry the exception
                    // in the message.
                    HomeMainFlow.Msg.AppointmentLoadingFailed(e)
                }
            }
        )
