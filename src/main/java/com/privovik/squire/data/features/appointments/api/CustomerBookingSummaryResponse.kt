/*
 * Models the booking summary JSON as Moshi parses it and turns it into the domain
 * CustomerBookingSummary. The JSON keys upcomingAppointments and pastAppointments fill
 * upcomingBookings and pastBookings. The profile state is rebuilt field by field. Each day group
 * of entries goes through the private helper, so the upcoming, past and last-booked groups all
 * share one mapping.
 */
package com.privovik.squire.data.features.appointments.api

import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import com.privovik.squire.data.features.appointments.HomeAppointmentsInfo
import com.privovik.squire.data.features.appointments.toAppointment
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDate

@JsonClass(generateAdapter = true)
data class CustomerBookingSummaryResponse(
    @Json(name = "state") val state: HomeAppointmentsInfo.State,
    @Json(name = "message") val message: String,
    @Json(name = "profileState") val profileState: ProfileStateResponse,
    @Json(name = "lastBooked") val lastBooked: BookingDayEntriesResponse?,
    @Json(name = "upcomingAppointments") val upcomingBookings: List<BookingDayEntriesResponse>,
    @Json(name = "pastAppointments") val pastBookings: List<BookingDayEntriesResponse>,
) {
    @JsonClass(generateAdapter = true)
    data class BookingDayEntriesResponse(
        @Json(name = "day") val day: LocalDate,
        @Json(name = "entries") val entries: List<AppointmentResponse>
    )

    /**
     * Copies state and message unchanged. A null lastBooked or customer stays null, and empty
     * lists give empty lists.
     */
    fun toBookingSummary(): CustomerBookingSummary {
        return CustomerBookingSummary(
            state = state,
            profileState = CustomerBookingSummary.ProfileState(
                code = profileState.code,
                missingFields = profileState.missingFields,
                customer = profileState.customer?.toCustomer()
            ),
            message = message,
            lastBooked = lastBooked?.toCustomerBooking(),
            upcomingBookings = upcomingBookings.map { it.toCustomerBooking() },
            pastBookings = pastBookings.map { it.toCustomerBooking() },
        )
    }

    /**
     * Keeps the day and maps each entry in order with toAppointment, so the order of entries
     * within a day is kept.
     */
    private fun BookingDayEntriesResponse.toCustomerBooking() = CustomerBookingSummary.CustomerBooking(
        this.day,
        this.entries.map { appointment -> appointment.toAppointment() },
    )
}
