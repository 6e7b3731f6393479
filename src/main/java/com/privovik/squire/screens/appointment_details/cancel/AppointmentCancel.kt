package com.privovik.squire.screens.appointment_details.cancel

import com.github.terrakok.cicerone.Router
import com.privovik.alerts.AlertEffects
import com.privovik.alerts.AlertShower
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.trymonad.Try
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.screens.appointment_details.cancel.data.AppointmentCancelArgs

/**
 * The modal that cancels an appointment, or a group's whole order; what it tells the details
 * screen. Confirming cancels on the server, then the modal closes and the details screen hears
 * BookingCanceled; a failure shows its error and keeps the modal.
 */
object AppointmentCancel {
    sealed class Output {
        data object BookingCanceled : Output()
    }

    interface ParentListener {
        fun onOutput(output: Output)
    }

    /**
     * isCancelling is true from Confirm until CancelResult arrives.
     */
    data class State(val args: AppointmentCancelArgs, val isCancelling: Boolean = false)

    sealed class Msg {
        data object Confirm : Msg()
        data object Dismiss : Msg()
        data class CancelResult(val result: Try<Unit>) : Msg()
    }

    class Deps(
        val router: Router,
        val appointmentsRepository: AppointmentsRepository,
        val alertShowerInputs: AlertShower.Inputs,
        val parentListener: ParentListener,
    )

    object Effects {
        /**
         * A group's appointment stands for its order: each of the order's appointments not cancelled
         * yet is cancelled, and the first refusal stops there.
         */
        data class Cancel(val args: AppointmentCancelArgs) : Effekt<Deps, Msg> by Effekt.single<Deps, Msg>({ deps ->
            val repository = deps.appointmentsRepository
            /**
             * Try wraps the whole block, so a throw from getSaleOrder or a rethrown cancel failure
             * becomes a failed CancelResult.
             */
            Msg.CancelResult(Try {
                // A group skips items already cancelled, so trying again after a partial failure
                // only tries the rest. For example, in an order of three where one was cancelled
                // earlier, two calls are made.
                val ids = if (!args.isGroup) listOf(args.appointmentId)
                else repository.getSaleOrder(args.appointmentId).items.filter { it.appt.status != Appointment.Status.Cancelled }.map { it.id }
                // The first failed cancel is rethrown, so later ids are not tried and earlier ones
                // stay cancelled.
                ids.forEach { id -> (repository.cancelAppointment(id) as? Try.Failure)?.let { throw it.error } }
            })
        })

        /**
         * Runs on the main thread, where the parent view model gets the output.
         */
        object NotifyCanceled : Effekt<Deps, Msg> by Effekt.onMain().fireAndForget<Deps, Msg>({ deps ->
            deps.parentListener.onOutput(Output.BookingCanceled)
        })
    }

    /**
     * Confirm is ignored while a cancel runs. Success closes the modal and notifies the parent
     * together. Failure shows an alert, keeps the modal and lets Confirm be pressed again.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.Confirm ->
            if (state.isCancelling) withEffects(state, emptySet())
            else withEffect(state.copy(isCancelling = true), Effects.Cancel(state.args))
        is Msg.Dismiss -> withEffect(state, NavigationEffects.Exit { router })
        is Msg.CancelResult -> when (val result = msg.result) {
            is Try.Success -> withEffects(state.copy(isCancelling = false), setOf(NavigationEffects.Exit { router }, Effects.NotifyCanceled))
            is Try.Failure -> withEffect(state.copy(isCancelling = false), AlertEffects.ShowError(result.error) { alertShowerInputs })
        }
    }
}
