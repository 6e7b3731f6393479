/*
 * Drives the home appointments list as an update loop that starts from the args' booking summary
 * with no effects. Only the visibility message is handled without telling the parent. Refresh also
 * marks the state as refreshing, and every tap leaves the state as it is and hands one Output to
 * the ParentListener on the main thread.
 */
package com.privovik.squire.screens.home.appointments

import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.updOf
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import com.privovik.squire.screens.home.appointments.data.HomeAppointmentsArgs

/**
 * The customer's bookings on home: the next two, the rest behind "view more".
 */
object HomeAppointments {

    data class State(
        val bookingSummary: CustomerBookingSummary?,
        val showAlias: Boolean = false,
        val isRefreshing: Boolean = false,
        val isViewVisible: Boolean = false,
    ) {
        /**
         * The last booking first, then the upcoming ones, then the past ones.
         */
        val bookings: List<CustomerBookingSummary.CustomerBooking>
            get() = bookingSummary?.allBookings.orEmpty()
    }

    sealed interface Msg {
        data class OnViewVisibilityChanged(val isVisible: Boolean) : Msg
        data object OnRefresh : Msg
        /**
         * This is a plain class rather than a data object, so two instances are never equal and
         * repeated taps stay distinct messages.
         */
        class OnViewAllAppointmentsClicked : Msg
        data object OnBookClicked : Msg
        data class OnAppointmentClicked(val appointment: Appointment.Booked) : Msg
        data class OnRebookClicked(val customerBooking: CustomerBookingSummary.CustomerBooking) : Msg
    }

    sealed class Output {
        data object Book : Output()
        data object Refresh : Output()
        /**
         * Carries the summary as it is held in state, which may be null.
         */
        data class ViewAllAppointments(val customerBookingSummary: CustomerBookingSummary?) : Output()
        data class OpenAppointment(val appointment: Appointment.Booked) : Output()
        data class Rebook(val customerBooking: CustomerBookingSummary.CustomerBooking) : Output()
    }

    interface ParentListener {
        fun onOutput(output: Output)
    }

    class Deps(val args: HomeAppointmentsArgs, val parentListener: ParentListener)

    object Effects {
        data class NotifyParent(val output: Output) : Effekt<Deps, Msg> by Effekt.onMain<Deps, Msg>({ deps ->
            deps.parentListener.onOutput(output)
        })
    }

    /**
     * A null summary in the args leaves bookings empty instead of failing.
     */
    fun init(deps: Deps): Upd<State, Effekt<Deps, Msg>> =
        updOf(State(deps.args.customerBookingSummary), emptySet())

    /**
     * Each branch returns at most one effect; for example, OnRebookClicked(b) keeps the state and
     * emits NotifyParent(Rebook(b)).
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.OnViewVisibilityChanged -> updOf(state.copy(isViewVisible = msg.isVisible), emptySet())
        // The home flow reloads the bookings and shows them anew
        Msg.OnRefresh -> updOf(state.copy(isRefreshing = true), setOf(Effects.NotifyParent(Output.Refresh)))
        is Msg.OnViewAllAppointmentsClicked ->
            updOf(state, setOf(Effects.NotifyParent(Output.ViewAllAppointments(state.bookingSummary))))
        Msg.OnBookClicked -> updOf(state, setOf(Effects.NotifyParent(Output.Book)))
        is Msg.OnAppointmentClicked -> updOf(state, setOf(Effects.NotifyParent(Output.OpenAppointment(msg.appointment))))
        is Msg.OnRebookClicked -> updOf(state, setOf(Effects.NotifyParent(Output.Rebook(msg.customerBooking))))
    }
}
