/*
 * Runs the promo code sheet as an update loop. Text edits store the trimmed code. Apply marks the
 * state Applying and sends the code to the confirm screen's inputs. The confirm screen's answer
 * comes back through Inputs as InputReceived. A clean apply exits through the router, and a
 * refused one returns to Idle so another try can follow. The subscription effect comes from
 * initialUpd, so it is in place before any apply.
 */
package com.privovik.squire.screens.booking_flow_v3.promo

import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map

/**
 * The sheet where the customer enters a promo code or gift card; the confirm screen applies the
 * code to the cart and tells the sheet how it went: it closes once applied, and stays for another
 * code when the code is refused (the confirm screen shows why).
 */
object BookingPromoCode {
    /**
     * The stream has no replay. An answer emitted while the sheet is not collecting is dropped,
     * not kept for later.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    sealed class Input {
        data object ApplyFinishedNoError : Input()
        data object ApplyFinishedWithError : Input()
    }

    /**
     * All three come from the booking flow's scope. confirmInputs is the way the code reaches the
     * confirm screen.
     */
    class Deps(val router: Router, val inputs: Inputs, val confirmInputs: BookingConfirm.Inputs)

    /**
     * applyState has no default, so each creation has to name it. code starts empty, which keeps
     * Apply ignored and the button disabled.
     */
    data class State(val applyState: ApplyState, val code: String = "") {
        sealed class ApplyState {
            data object Idle : ApplyState()
            data object Applying : ApplyState()
        }
    }

    sealed class Msg {
        data class CodeChanged(val code: String) : Msg()
        data object Apply : Msg()
        data object Dismiss : Msg()
        data class InputReceived(val input: Input) : Msg()
    }

    object Effects {
        object SubscribeToInputs : Effekt<Deps, Msg> by Effekt.subscribe({ deps: Deps -> deps.inputs.map { Msg.InputReceived(it) } })

        data class ApplyCode(val code: String) : Effekt<Deps, Msg> by Effekt.fireAndForget({ deps: Deps ->
            deps.confirmInputs.emit(BookingConfirm.Input.ApplyPromoCode(code))
        })
    }

    fun initialUpd(): Upd<State, Effekt<Deps, Msg>> = withEffect(State(State.ApplyState.Idle), Effects.SubscribeToInputs)

    /**
     * Apply is ignored while one is in flight or while the code is blank, so one ApplyCode runs at
     * a time. For example, typing "  SAVE10 " stores "SAVE10", and that is the code sent.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.CodeChanged -> withEffects(state.copy(code = msg.code.trim()), emptySet())
        is Msg.Apply ->
            if (state.applyState == State.ApplyState.Applying || state.code.isBlank()) withEffects(state, emptySet())
            else withEffect(state.copy(applyState = State.ApplyState.Applying), Effects.ApplyCode(state.code))
        is Msg.Dismiss -> withEffect(state, NavigationEffects.Exit { router })
        is Msg.InputReceived -> when (msg.input) {
            // Both answers return to Idle; the clean one also exits the sheet.
            Input.ApplyFinishedNoError -> withEffect(state.copy(applyState = State.ApplyState.Idle), NavigationEffects.Exit { router })
            // The refused code stays in state, so Apply can be pressed again without retyping.
            Input.ApplyFinishedWithError -> withEffects(state.copy(applyState = State.ApplyState.Idle), emptySet())
        }
    }
}
