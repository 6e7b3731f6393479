package com.privovik.squire.screens.home.appointments

import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.appointments.CustomerBookingSummary

/**
 * Forwards the list's taps to the fragment: kinds 0, 2, 3 and 5 open an appointment, 1 and 4 book
 * the same again.
 */
class HomeAppointmentsFragmentCallback(
    private val fragment: HomeAppointmentsFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    /**
     * A kind outside 0–5 falls through to rebook. If the item's type does not match its kind, the
     * cast throws.
     */
    override fun invoke(it: Any?) {
        when (kind) {
            0, 2 -> fragment.dispatch(HomeAppointments.Msg.OnAppointmentClicked(it as Appointment.Booked))
            // A group opens its first entry.
            3, 5 -> fragment.dispatch(HomeAppointments.Msg.OnAppointmentClicked((it as CustomerBookingSummary.CustomerBooking).firstEntry))
            else -> fragment.dispatch(HomeAppointments.Msg.OnRebookClicked(it as CustomerBookingSummary.CustomerBooking))
        }
    }
}
