/*
 * Holds a state-free loop: start subscribes to the Inputs flow, each Input arrives wrapped in
 * InputReceived, and update either opens the prompt fragment through the router or ignores a
 * dismissal.
 */
package com.privovik.squire.screens.review

import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.screens.review.prompt.FlagshipReviewPromptFragment
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map

/**
 * Runs for the life of the app and opens the review prompt over the current screen when the review
 * helper asks for it.
 */
object InAppReviewHeadless {

    sealed class Input {
        data object ShowReviewPrompt : Input()
        /**
         * The dismissal is received but changes nothing here.
         */
        data object InAppReviewPopUpDismissed : Input()
    }

    /**
     * tryEmit never suspends: with no subscriber the input is lost, and once 16 inputs wait
     * unread, any further input is dropped.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow(extraBufferCapacity = 16) {
        fun dispatch(input: Input) {
            tryEmit(input)
        }
    }

    data object State

    sealed class Msg {
        data class InputReceived(val input: Input) : Msg()
    }

    class Deps(
        val inputs: Inputs,
        val router: Router,
    )

    object Effects {
        object SubscribeToInputs : Effekt<Deps, Msg> by Effekt.subscription<Deps, Msg>({ deps ->
            deps.inputs.map { Msg.InputReceived(it) }
        })

        /**
         * Navigates with the router from Deps, so the prompt goes onto whatever stack that router
         * drives.
         */
        val OpenReviewPrompt = NavigationEffects.NavigateTo<Deps, Msg>(FragmentScreen { FlagshipReviewPromptFragment() }, false) { router }
    }

    fun start(): Upd<State, Effekt<Deps, Msg>> = withEffect(State, Effects.SubscribeToInputs)

    /**
     * The cast always holds, since InputReceived is the only Msg.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when ((msg as Msg.InputReceived).input) {
        is Input.ShowReviewPrompt -> withEffect(state, Effects.OpenReviewPrompt)
        is Input.InAppReviewPopUpDismissed -> withEffects(state, emptySet())
    }
}
