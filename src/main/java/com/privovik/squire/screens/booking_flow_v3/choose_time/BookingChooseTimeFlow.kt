package com.privovik.squire.screens.booking_flow_v3.choose_time

import android.os.Parcelable
import com.github.terrakok.cicerone.Router
import com.privovik.common.time.ShopDateTime
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.upd
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.choose_time.data.BookingChooseTimeFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.parcelize.Parcelize

/**
 * Choosing the time of the booking's appointments; what the booking flow hears back.
 */
object BookingChooseTimeFlow {
    /**
     * The fragment builds this itself. args.shop gives the zone used to turn the chosen times into
     * shop times.
     */
    class Deps @Inject constructor(
        val args: BookingChooseTimeFlowArgs,
        val router: Router,
        val parentListener: ParentListener,
    )

    /**
     * The flow keeps nothing of its own: its one screen holds the choice.
     */
    @Parcelize
    class State private constructor() : Parcelable {
        companion object {
            /**
             * The only instance; the private constructor keeps every state equal to it.
             */
            val initialState = State()
        }
    }

    sealed class Msg {
        /**
         * The only message: each selection output goes straight to the parent.
         */
        data class TimeSelectionOutput(val output: BookingChooseTimeSelection.Output) : Msg()
    }

    /**
     * Hands the time selection's output on to the booking flow, in its terms: a chosen time is
     * the shop's local time in the shop's zone.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.TimeSelectionOutput -> upd(state, setOf(NotifyParent(msg.output)))
    }

    /**
     * Delivered on the main thread. The picked LocalDateTime is read in the shop's zone, not the
     * device's, so 10:00 stays 10:00 at the shop.
     */
    data class NotifyParent(val output: BookingChooseTimeSelection.Output) : Effekt<Deps, Msg> by Effekt.onMain<Deps, Msg>({ deps ->
        deps.parentListener.onChooseTimeFlowOutput(
            when (output) {
                is BookingChooseTimeSelection.Output.BackToPreviousScreen -> Output.BackToPreviousScreen
                is BookingChooseTimeSelection.Output.GroupAppointmentSelectionChanged ->
                    Output.GroupAppointmentSelectionChanged(output.newSelection)
                is BookingChooseTimeSelection.Output.SingleAppointmentSelectionChanged.TimeDeselected ->
                    Output.SingleApptSelectionChanged.TimeDeselected
                is BookingChooseTimeSelection.Output.SingleAppointmentSelectionChanged.TimeSelected -> Output.SingleApptSelectionChanged.TimeSelected(
                    BookingOrderSelection.SelectedTimeInfo.TimeSlot(ShopDateTime.fromLocalDateTime(output.dateTime, deps.args.shop.zoneId)),
                    output.barberSelectionInfo,
                )
                is BookingChooseTimeSelection.Output.SingleAppointmentSelectionChanged.WaitingListSelected ->
                    Output.SingleApptSelectionChanged.WaitingListSelected(output.date, output.barberSelectionInfo)
            }
        )
    })

    /**
     * The booking flow listens here; each selection output reaches it once, mapped into Output.
     */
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
            /**
             * Sent when the chosen time of a single appointment is cleared.
             */
            data object TimeDeselected : SingleApptSelectionChanged()

            data class TimeSelected(
                val selectedTime: BookingOrderSelection.SelectedTimeInfo,
                val selectedBarber: SelectedBarberInfo?,
            ) : SingleApptSelectionChanged()

            /**
             * A waiting-list day instead of a time: only the date, with no time of day.
             */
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
