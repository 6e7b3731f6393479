/*
 * A lookup screen written as an update loop. DidEnterCode passes its guard, sets processing, and
 * issues LookUp. The repository's Try returns as LookupResult. Success notifies the parent with
 * the found summary, and failure shows an alert. In both cases processing is cleared. Close exits
 * through the router.
 */
package com.privovik.squire.screens.appointment_lookup

import com.github.terrakok.cicerone.Router
import com.privovik.alerts.AlertEffects
import com.privovik.alerts.AlertShower
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.trymonad.Try
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.appointments.CustomerBookingSummary

/**
 * Finds a booking by the reservation code the customer was sent; the root takes the booking found.
 */
object AppointmentLookup {

    /**
     * True while a lookup is in flight. Codes entered meanwhile are dropped, not queued.
     */
    data class State(val processing: Boolean = false)

    sealed class Msg {
        data class DidEnterCode(val code: String) : Msg()
        data class LookupResult(val result: Try<CustomerBookingSummary>) : Msg()
        class Close : Msg()
    }

    sealed class Output {
        data class BookingFound(val booking: CustomerBookingSummary) : Output()
    }

    interface ParentListener {
        fun onOutput(output: Output)
    }

    class Deps(
        val router: Router,
        val appointmentsRepository: AppointmentsRepository,
        val alertShowerInputs: AlertShower.Inputs,
        val parentListener: ParentListener,
    )

    object Effects {
        /**
         * Sends the already-trimmed code and carries the repository's Try back as LookupResult.
         */
        data class LookUp(val code: String) : Effekt<Deps, Msg> by Effekt.single<Deps, Msg>({ deps ->
            Msg.LookupResult(deps.appointmentsRepository.getCustomerBookingSummary(code))
        })

        data class NotifyParent(val output: Output) : Effekt<Deps, Msg> by Effekt.onMain().fireAndForget<Deps, Msg>({ deps ->
            deps.parentListener.onOutput(output)
        })
    }

    /**
     * Example: "  ab12 " sets processing and issues LookUp("ab12"), while "   " is ignored. A
     * success leaves this screen open, and what happens next is up to the parent listener.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.DidEnterCode ->
            if (msg.code.isBlank() || state.processing) withEffects(state, emptySet())
            else withEffect(state.copy(processing = true), Effects.LookUp(msg.code.trim()))
        is Msg.LookupResult -> when (val result = msg.result) {
            is Try.Success -> withEffect(state.copy(processing = false), Effects.NotifyParent(Output.BookingFound(result.value)))
            is Try.Failure -> withEffect(state.copy(processing = false), AlertEffects.ShowError(result.error) { alertShowerInputs })
        }
        is Msg.Close -> withEffect(state, NavigationEffects.Exit { router })
    }
}
