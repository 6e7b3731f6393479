package com.privovik.squire.data.features.appointments

import com.privovik.common.time.ShopDateTime
import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.appointments.api.AppointmentsApi
import com.privovik.squire.data.features.appointments.api.CreateAppointmentRequest
import com.privovik.squire.data.features.appointments.api.UpdateSingleApptRequest
import javax.inject.Inject

/**
 * The customer's appointments on the server: booking summaries, one appointment, and booking,
 * moving and cancelling one.
 */
class AppointmentsRepository @Inject constructor(val api: AppointmentsApi) {

    /**
     * The signed-in customer's bookings; a failed call throws its error.
     */
    suspend fun getCustomerBookingSummary(): CustomerBookingSummary =
        when (val result = api.getBookingSummary()) {
            is Try.Success -> result.value.toBookingSummary()
            is Try.Failure -> throw result.error
        }

    /**
     * The bookings of whoever made the reservation with this confirmation code.
     */
    suspend fun getCustomerBookingSummary(confirmationCode: String): Try<CustomerBookingSummary> =
        when (val result = api.getBookingSummary(confirmationCode)) {
            is Try.Success -> Try.Success(result.value.toBookingSummary())
            is Try.Failure -> result
        }

    suspend fun loadAppointmentById(appointmentId: String): Try<Appointment> =
        when (val result = api.getAppointment(appointmentId)) {
            is Try.Success -> Try.Success(result.value.toAppointment())
            is Try.Failure -> result
        }

    suspend fun createAppointment(request: CreateAppointmentRequest): Try<Appointment.Booked> =
        when (val result = api.createAppointment(request)) {
            is Try.Success -> Try.Success(result.value.toAppointment())
            is Try.Failure -> result
        }

    /**
     * The new time is sent in UTC; the server refuses a time the barber is not free at.
     */
    suspend fun rescheduleAppointment(appointmentId: String, newTimeslot: ShopDateTime): Try<Unit> =
        api.updateSingleAppt(appointmentId, UpdateSingleApptRequest(newTimeslot.toUtcDateTime()), fields = "barber,appointment_service,customer")

    suspend fun cancelAppointment(appointmentId: String): Try<Unit> = api.cancelAppointment(appointmentId)
}
