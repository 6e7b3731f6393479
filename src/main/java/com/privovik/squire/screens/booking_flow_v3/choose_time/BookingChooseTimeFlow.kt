package com.privovik.squire.screens.booking_flow_v3.choose_time

import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import java.time.LocalDate

/**
 * Choosing the time of the booking's appointments; what the booking flow hears back.
 */
object BookingChooseTimeFlow {
    interface ParentListener {
        fun onChooseTimeFlowOutput(output: Output)
    }

    sealed class Output {
        data object BackToPreviousScreen : Output()

        /**
         * The time of a single appointment. selectedBarber is the barber free at the time when the
         * customer chose any barber.
         */
        sealed class SingleApptSelectionChanged : Output() {
            data object TimeDeselected : SingleApptSelectionChanged()

            data class TimeSelected(
                val selectedTime: BookingOrderSelection.SelectedTimeInfo,
                val selectedBarber: SelectedBarberInfo?,
            ) : SingleApptSelectionChanged()

            data class WaitingListSelected(
                val selectedWaitTime: LocalDate,
                val selectedBarber: SelectedBarberInfo?,
            ) : SingleApptSelectionChanged()
        }

        /**
         * One slot per appointment of a group booking, in the appointments' order; null where none
         * is chosen yet.
         */
        data class GroupAppointmentSelectionChanged(
            val selectedSlots: List<BookingChooseTimeSelection.State.SelectedSlot?>,
        ) : Output()
    }
}
