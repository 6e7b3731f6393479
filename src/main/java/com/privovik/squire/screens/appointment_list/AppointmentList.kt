/*
 * A bookings list written as an update loop. start subscribes to the Inputs flow, and each emitted
 * summary arrives as InputReceived and replaces the one in state. Clicks on a booking or on "book
 * new" become outputs to the parent listener. Back exits through the router.
 */
package com.privovik.squire.screens.appointment_list

import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map

/**
 * The customer's bookings, upcoming and past; one chosen opens in the root, and a new one can be
 * booked from here. The root sends the summary again when it changes.
 */
object AppointmentList {

    /**
     * A null summary means no bookings can be matched, so booking clicks do nothing.
     */
    data class State(val customerBookingSummary: CustomerBookingSummary?)

    sealed class Msg {
        /**
         * These are plain classes rather than data objects, so two instances are never equal.
         */
        class OnBackClicked : Msg()
        data class OnBookingClicked(val appointmentId: String) : Msg()
        class OnBookNewAppointmentClicked : Msg()
        data class InputReceived(val input: Input) : Msg()
    }

    sealed class Input {
        data class CustomerBookingSummaryUpdated(val customerBookingSummary: CustomerBookingSummary) : Input()
    }

    /**
     * Built with MutableSharedFlow's defaults of no replay and no extra buffer. A summary emitted
     * before SubscribeToInputs is collecting is lost, and emit waits for active collectors.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    sealed class Output {
        data class BookingSelected(val booking: CustomerBookingSummary.CustomerBooking) : Output()
        data object OnBookNewAppointment : Output()
    }

    interface ParentListener {
        fun onOutput(output: Output)
    }

    class Deps(val inputs: Inputs, val router: Router, val parentListener: ParentListener)

    object Effects {
        /**
         * Wraps each input unchanged as InputReceived.
         */
        object SubscribeToInputs : Effekt<Deps, Msg> by Effekt.subscription<Deps, Msg>({ deps ->
            deps.inputs.map { Msg.InputReceived(it) }
        })

        data class NotifyParent(val output: Output) : Effekt<Deps, Msg> by Effekt.onMain().fireAndForget<Deps, Msg>({ deps ->
            deps.parentListener.onOutput(output)
        })
    }

    /**
     * Uses the summary from the fragment's arguments and asks for the input subscription.
     */
    fun start(customerBookingSummary: CustomerBookingSummary?): Upd<State, Effekt<Deps, Msg>> =
        withEffect(State(customerBookingSummary), Effects.SubscribeToInputs)

    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.OnBackClicked -> withEffect(state, NavigationEffects.Exit { router })
        is Msg.OnBookingClicked -> {
            // The match is on the booking's first entry only. For example, OnBookingClicked("a2")
            // finds the booking whose firstEntry.id is "a2". A null summary or no match gives the
            // same state and no effect.
            val booking = state.customerBookingSummary?.allBookings?.find { it.firstEntry.id == msg.appointmentId }
            if (booking == null) withEffects(state, emptySet())
            else withEffect(state, Effects.NotifyParent(Output.BookingSelected(booking)))
        }
        is Msg.OnBookNewAppointmentClicked -> withEffect(state, Effects.NotifyParent(Output.OnBookNewAppointment))
        is Msg.InputReceived -> when (val input = msg.input) {
            is Input.CustomerBookingSummaryUpdated ->
                withEffects(state.copy(customerBookingSummary = input.customerBookingSummary), emptySet())
        }
    }
}
