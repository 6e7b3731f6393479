/*
 * Holds the state-free update loop for the disconnect prompt: the fragment turns clicks into Msg
 * values, update picks an effect, and the effects use the router and parent listener held in Deps.
 * Only the confirm path reaches the parent.
 */
package com.privovik.squire.screens.home.personalapp.disconnect

import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects

/**
 * Asks the customer to confirm leaving their barber's app; once confirmed the screen closes and
 * the root hears that the barber was disconnected.
 */
object DisconnectFromBarber {

    sealed class Msg {
        class OnDisconnectClicked : Msg()
        class OnCloseClicked : Msg()
    }

    sealed class Output {
        data object BarberWasDisconnected : Output()
    }

    interface ParentListener {
        fun onOutput(output: Output)
    }

    class Deps(val router: Router, val parentListener: ParentListener)

    object Effects {
        /**
         * Exits the screen before telling the parent, so the root acts after this prompt has
         * closed.
         */
        object NotifyDisconnected : Effekt<Deps, Msg> by Effekt.onMain().fireAndForget<Deps, Msg>({ deps ->
            deps.router.exit()
            deps.parentListener.onOutput(Output.BarberWasDisconnected)
        })
    }

    fun update(msg: Msg, state: Unit): Upd<Unit, Effekt<Deps, Msg>> = when (msg) {
        is Msg.OnDisconnectClicked -> withEffect(state, Effects.NotifyDisconnected)
        is Msg.OnCloseClicked -> withEffect(state, NavigationEffects.Exit { router })
    }

    fun start(): Upd<Unit, Effekt<Deps, Msg>> = withEffects(Unit, emptySet())
}
