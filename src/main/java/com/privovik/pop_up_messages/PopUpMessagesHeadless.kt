/*
 * Queues pop-up messages so that only one is out at a time. Show and Dismissed arrive on Inputs,
 * and SubscribeToInputs wraps them as messages. update then either sends the message to Outputs
 * through SendOutput, or keeps it in State.Showing's waiting list until a Dismissed pops it.
 */
package com.privovik.pop_up_messages

import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.resources.Text
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map

/**
 * Runs for the life of the app and lets pop-up messages out one at a time: a message asked for while
 * another is shown waits until that one is dismissed.
 */
object PopUpMessagesHeadless {

    sealed class Input {
        data class Show(val message: Text) : Input()
        data object Dismissed : Input()
    }

    /**
     * Has no replay, so only inputs emitted while SubscribeToInputs is collecting reach update.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow(extraBufferCapacity = 16)

    /**
     * The message to show now, for the screen that shows it.
     */
    class Outputs : MutableSharedFlow<Text> by MutableSharedFlow(extraBufferCapacity = 16)

    sealed class State {
        data object Idle : State()
        /**
         * waiting is kept in arrival order, and its head is shown on the next Dismissed.
         */
        data class Showing(val message: Text, val waiting: List<Text>) : State()
    }

    sealed class Msg {
        data class InputReceived(val input: Input) : Msg()
    }

    class Deps(
        val inputs: Inputs,
        val outputs: Outputs,
    )

    object Effects {
        object SubscribeToInputs : Effekt<Deps, Msg> by Effekt.subscription<Deps, Msg>({ deps ->
            deps.inputs.map { Msg.InputReceived(it) }
        })

        data class SendOutput(val message: Text) : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
            deps.outputs.emit(message)
        })
    }

    /**
     * For example, starting from Idle: Show(A) sends A; Show(B) queues B and sends nothing;
     * Dismissed sends B; a second Dismissed returns to Idle. Dismissed while Idle changes nothing,
     * and the same text shown twice is queued twice.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.InputReceived -> when (val input = msg.input) {
            is Input.Show -> when (state) {
                is State.Idle -> withEffect(State.Showing(input.message, emptyList()), Effects.SendOutput(input.message))
                is State.Showing -> withEffects(state.copy(waiting = state.waiting + input.message), emptySet())
            }

            is Input.Dismissed -> when (state) {
                is State.Idle -> withEffects(state, emptySet())
                is State.Showing -> state.waiting.firstOrNull()
                    ?.let { withEffect(State.Showing(it, state.waiting.drop(1)), Effects.SendOutput(it)) }
                    ?: withEffects(State.Idle, emptySet())
            }
        }
    }
}
