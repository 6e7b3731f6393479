package com.privovik.squire.screens.booking_flow_v3.agreement_prompts

import android.os.Parcelable
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.data.BookingAgreementPromptsArgs
import com.privovik.squire.screens.booking_flow_v3.booking.data.AgreementPrompt
import com.privovik.squire.screens.booking_flow_v3.booking.data.AgreementPromptState
import javax.inject.Inject
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * The prompts the customer answers one after the other before booking: the primary button
 * approves the prompt shown, the secondary one (consents only) declines it.
 */
object BookingAgreementPrompts {
    interface ParentListener {
        fun onAgreementPromptsOutput(output: Output)
    }

    sealed class Output {
        /**
         * Every prompt is answered; bookingAgreements holds the answers.
         */
        data class ApproveResult(val bookingAgreements: List<AgreementPromptState>) : Output()

        /**
         * Sent only on a dismissal while a prompt is still pending; the answers given so far are
         * not passed on.
         */
        data object ClosedWithPendingPrompts : Output()
    }

    /**
     * index is the prompt shown; done is set once the last prompt is answered and the sheet goes.
     */
    @Parcelize
    data class State(
        val states: List<AgreementPromptState>,
        val index: Int,
        val done: Boolean = false,
    ) : Parcelable {
        /**
         * Not written to the parcel: each State, every copy included, works these out again from
         * states, so they cannot disagree with it.
         */
        @IgnoredOnParcel
        val prompts: List<AgreementPrompt> = states.map { it.prompt }

        @IgnoredOnParcel
        val hasPending: Boolean = states.any { it is AgreementPromptState.Pending }

        @IgnoredOnParcel
        val pageInfo: List<AgreementPromptState> = states
    }

    sealed class Msg {
        data class OnPromptPrimary(val prompt: AgreementPrompt) : Msg()

        data class OnPromptSecondary(val prompt: AgreementPrompt) : Msg()

        data object CurrentItemSwitchAnimationFinished : Msg()

        data object Dismissed : Msg()
    }

    class Deps @Inject constructor(
        val args: BookingAgreementPromptsArgs,
        val parentListener: ParentListener,
    )

    object Effects {
        data class NotifyParent(val output: Output) :
            Effekt<Deps, Msg> by Effekt.onMain({ deps -> deps.parentListener.onAgreementPromptsOutput(output) })
    }

    /**
     * Starts at the first prompt still pending.
     */
    fun initialUpd(args: BookingAgreementPromptsArgs): Upd<State, Effekt<Deps, Msg>> =
        withEffects(State(args.prompts, maxOf(0, args.prompts.indexOfFirst { it is AgreementPromptState.Pending })), emptySet())

    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.OnPromptPrimary -> answer(state, AgreementPromptState.Approved(msg.prompt))
        is Msg.OnPromptSecondary -> answer(state, AgreementPromptState.Declined(msg.prompt))
        is Msg.CurrentItemSwitchAnimationFinished -> withEffects(state, emptySet())
        // Answering the last prompt already told the parent.
        is Msg.Dismissed -> if (state.hasPending) {
            withEffect(state, Effects.NotifyParent(Output.ClosedWithPendingPrompts))
        } else {
            withEffects(state, emptySet())
        }
    }

    /**
     * Records the answer and moves on to the next prompt still pending; with none left the sheet
     * closes and the parent gets every answer.
     */
    private fun answer(state: State, answer: AgreementPromptState): Upd<State, Effekt<Deps, Msg>> {
        // Matches by equality, so an answer lands on every prompt equal to it; two MinimumAge(18)
        // prompts would both take it.
        val states = state.states.map { if (it.prompt == answer.prompt) answer else it }
        // Searches from the first prompt, not from index, so a prompt left pending behind the
        // current one comes back: answering index 2 of [Approved, Pending, Pending] moves to index
        // 1.
        val next = states.indexOfFirst { it is AgreementPromptState.Pending }
        return if (next == -1) {
            // index stays on the last prompt answered; the parent gets every state, declined ones
            // included.
            withEffect(state.copy(states = states, done = true), Effects.NotifyParent(Output.ApproveResult(states)))
        } else {
            withEffects(state.copy(states = states, index = next), emptySet())
        }
    }
}
