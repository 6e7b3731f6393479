/*
 * Lists the requests the barber page can send up to the home flow; each case carries the data the
 * home flow needs to act, and nothing here performs the action.
 */
package com.privovik.squire.screens.home.personalapp.barber

import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.shops.Shop

/**
 * The personal app's barber page: what it asks the home flow to do.
 */
object HomeBarber {
    sealed class Output {
        data class Book(val shop: Shop, val barber: Barber) : Output()
        data class OpenAppointment(val appointment: Appointment.Booked) : Output()
        /**
         * The summary is nullable, so the receiver must handle a request with no summary attached.
         */
        data class ViewMoreAppointments(val customerBookingSummary: CustomerBookingSummary?) : Output()
        data object Disconnect : Output()
    }
}
