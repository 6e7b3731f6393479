package com.privovik.common.presentation.standalone

import com.privovik.mvu.v2.CanBeThrottledByTimestamp
import com.privovik.mvu.v2.DispatchersHolder
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * An update loop that lives on its own, outside any screen, until its runtime is cancelled.
 */
class EffektStandaloneFeature<State, Msg> internal constructor(
    /**
     * Runs the loop and every effect; cancelling it stops them all.
     */
    val runtime: CoroutineScope,
    /**
     * Each message sent here goes through update, in the order sent.
     */
    val messages: SendChannel<Msg>,
    val state: StateFlow<State>,
)

/**
 * Starts the loop from initialUpd: update runs on the main dispatcher, one message at a time, and
 * each effect it asks for runs on main or io as the effect says, with the messages it emits sent
 * back into the loop. A failing effect is logged and the loop goes on.
 */
fun <State, Msg, Deps> EffektStandaloneFeature(
    initialUpd: Upd<State, Effekt<Deps, Msg>>,
    update: (Msg, State) -> Upd<State, Effekt<Deps, Msg>>,
    deps: Deps,
    dispatchers: DispatchersHolder,
): EffektStandaloneFeature<State, Msg> {
    /**
     * SupervisorJob keeps one failing effect from cancelling the loop or the other effects.
     */
    val runtime = CoroutineScope(SupervisorJob() + dispatchers.main)
    /**
     * Unlimited, so trySend never fails while the loop runs and an effect's emit never waits for
     * update.
     */
    val messages = Channel<Msg>(Channel.UNLIMITED)
    val state = MutableStateFlow(initialUpd.state)
    val logError = CoroutineExceptionHandler { _, error -> Timber.e(error) }
    /**
     * An effect's messages join the user's in one queue, so update sees them one at a time on the
     * loop.
     */
    val results = FlowCollector<Msg> { messages.send(it) }
    // Only touched by the loop, so always from the main dispatcher.
    val restartableRuns = HashMap<Class<*>, Job>()

    fun run(effekt: Effekt<Deps, Msg>) {
        val block = effekt.block
        // Restarts are keyed by the effect's class, so a new run cancels the run still going for
        // that class.
        if (block.restartable) restartableRuns.remove(effekt.javaClass)?.cancel()
        // Each launch carries logError, because a child of a supervisor scope reports its failure
        // to its own handler.
        val job = runtime.launch((if (block.onMain) dispatchers.main else dispatchers.io) + logError) {
            block.body(results, deps)
        }
        if (block.restartable) restartableRuns[effekt.javaClass] = job
    }

    /**
     * The initial effects start before the first message is read.
     */
    runtime.launch {
        initialUpd.effects.forEach(::run)
        var lastActionAt: Long? = null
        for (msg in messages) {
            if (msg is CanBeThrottledByTimestamp) {
                val last = lastActionAt
                // Dropped messages do not move the window. For example, with the last accepted tap
                // at 1000, a tap at 1400 is dropped and one at 1500 goes through.
                if (last != null && msg.createdAt < last + CanBeThrottledByTimestamp.THROTTLE_MILLIS) continue
                lastActionAt = msg.createdAt
            }
            val upd = update(msg, state.value)
            // The new state is published before the effects it asks for are started.
            state.value = upd.state
            upd.effects.forEach(::run)
        }
    }
    return EffektStandaloneFeature(runtime, messages, state)
}
