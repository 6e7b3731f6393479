/*
 * A promo-code modal written as an update loop: messages and state go into update, which returns
 * the next state and the effects to run. Apply sends the trimmed code through the Apply effect,
 * and its Try comes back as ApplyResult. On success, Exit and NotifyApplied are issued together.
 * NotifyApplied calls the parent listener from the effect built with onMain. Dismiss leaves
 * without notifying the parent.
 */
package com.privovik.squire.screens.appointment_details.add_promo

import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.trymonad.Try
import com.privovik.common.trymonad.errorToText
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.resources.Text
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.screens.appointment_details.add_promo.data.AppointmentAddPromoArgs

/**
 * The modal that adds a promo code to a booked order; what it tells the details screen. A code
 * the server takes closes the modal and the details screen hears PromoApplied; a refused one shows
 * the server's reason under the input until the code changes.
 */
object AppointmentAddPromo {
    sealed class Output {
        data object PromoApplied : Output()
    }

    interface ParentListener {
        fun onOutput(output: Output)
    }

    /**
     * The code is held trimmed, and error is cleared whenever the code changes. isApplying is true
     * from Apply until ApplyResult arrives and blocks a second send meanwhile.
     */
    data class State(
        val args: AppointmentAddPromoArgs,
        val code: String = "",
        val isApplying: Boolean = false,
        val error: Text? = null,
    )

    sealed class Msg {
        data class CodeChanged(val code: String) : Msg()
        data object Apply : Msg()
        data object Dismiss : Msg()
        /**
         * Carries the repository's outcome back into update.
         */
        data class ApplyResult(val result: Try<Unit>) : Msg()
    }

    class Deps(
        val router: Router,
        val appointmentsRepository: AppointmentsRepository,
        val parentListener: ParentListener,
    )

    object Effects {
        /**
         * As a data class, the effect keeps the order id and code from the moment it is issued, so
         * edits made during the request do not change what is sent.
         */
        data class Apply(val saleOrderId: String, val code: String) : Effekt<Deps, Msg> by Effekt.single<Deps, Msg>({ deps ->
            Msg.ApplyResult(deps.appointmentsRepository.applyPromoCode(saleOrderId, code))
        })

        object NotifyApplied : Effekt<Deps, Msg> by Effekt.onMain().fireAndForget<Deps, Msg>({ deps ->
            deps.parentListener.onOutput(Output.PromoApplied)
        })
    }

    /**
     * Example: CodeChanged(" ABC ") stores "ABC" and clears any error, and Apply then sets
     * isApplying and issues Apply(orderId, "ABC"). Apply while isApplying is set, or with an empty
     * code, changes nothing. A Failure resets isApplying, so the same code can be retried.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.CodeChanged -> withEffects(state.copy(code = msg.code.trim(), error = null), emptySet())
        is Msg.Apply ->
            if (state.isApplying || state.code.isEmpty()) withEffects(state, emptySet())
            else withEffect(state.copy(isApplying = true), Effects.Apply(state.args.saleOrderId, state.code))
        is Msg.Dismiss -> withEffect(state, NavigationEffects.Exit { router })
        is Msg.ApplyResult -> when (val result = msg.result) {
            is Try.Success -> withEffects(state.copy(isApplying = false), setOf(NavigationEffects.Exit { router }, Effects.NotifyApplied))
            is Try.Failure -> withEffects(state.copy(isApplying = false, error = result.error.errorToText()), emptySet())
        }
    }
}
