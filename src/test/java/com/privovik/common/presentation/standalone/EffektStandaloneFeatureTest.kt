/*
 * Covers the EffektStandaloneFeature loop. Messages sent to feature.messages go through update,
 * which returns new state and a set of effects. Each effect runs on the dispatcher its kind calls
 * for, and its result comes back as a message. The main dispatcher's single thread is captured so
 * tests can tell where effects ran. Deps holds the flow the subscription listens to, a deferred
 * that records the thread Show ran on, and a gate that holds every search until a test opens it.
 * Tests wait on feature.state under a five-second timeout and rely on messages being handled in
 * the order sent.
 */
package com.privovik.common.presentation.standalone

import com.privovik.mvu.v2.CanBeThrottledByTimestamp
import com.privovik.mvu.v2.DispatchersHolderImpl
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

// Robolectric keeps the Android lookups the coroutines make in its sandbox, away from later tests.
@RunWith(RobolectricTestRunner::class)
class EffektStandaloneFeatureTest {
    /**
     * Set by the thread factory when the executor creates its only thread. It is read only after
     * something has run on main.
     */
    private lateinit var mainThread: Thread
    /**
     * Closed after each test by closeMain.
     */
    private val main = Executors.newSingleThreadExecutor { Thread(it).also { mainThread = it } }.asCoroutineDispatcher()
    private val dispatchers = DispatchersHolderImpl(main, Dispatchers.Default, Dispatchers.IO)

    /**
     * JUnit makes a new test instance per test, so each test gets fresh flows and deferreds.
     */
    class Deps(val inputs: MutableSharedFlow<Int>, val shownOn: CompletableDeferred<Thread>, val gate: CompletableDeferred<Unit>)

    data class State(val total: Int = 0, val loadedOn: Thread? = null, val found: List<String> = emptyList())

    sealed class Msg {
        data class Add(val n: Int) : Msg()
        data class Loaded(val thread: Thread) : Msg()
        data class Search(val query: String, val delayMillis: Long = 0) : Msg()
        data class Found(val query: String) : Msg()
        // Tap carries its creation time, so the feature can throttle taps by timestamp instead of
        // by arrival.
        data class Tap(override val createdAt: Long) : Msg(), CanBeThrottledByTimestamp
    }

    /**
     * listen turns each value of the flow into an Add message for as long as the feature runs. It
     * is started by the initial effect.
     */
    object SubscribeToInputs : Effekt<Deps, Msg> by Effekt.listen({ deps -> deps.inputs.map { Msg.Add(it) } })
    /**
     * single runs once and sends its result back. The thread it captures shows where it ran.
     */
    object Load : Effekt<Deps, Msg> by Effekt.single({ Msg.Loaded(Thread.currentThread()) })
    /**
     * onMain runs its block on the main dispatcher. The thread is recorded in shownOn.
     */
    object Show : Effekt<Deps, Msg> by Effekt.onMain({ deps -> deps.shownOn.complete(Thread.currentThread()) })
    /**
     * Every run first waits on the gate, so a restarted run can be cancelled before it answers.
     */
    data class SearchFor(val query: String, val delayMillis: Long) : Effekt<Deps, Msg> by Effekt.restartable({ deps ->
        deps.gate.await()
        delay(delayMillis)
        Msg.Found(query)
    })

    private fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.Add -> withEffects(state.copy(total = state.total + msg.n), setOf(Load, Show))
        is Msg.Loaded -> withEffects(state.copy(loadedOn = msg.thread), emptySet())
        is Msg.Search -> withEffect(state, SearchFor(msg.query, msg.delayMillis))
        is Msg.Found -> withEffects(state.copy(found = state.found + msg.query), emptySet())
        is Msg.Tap -> withEffects(state.copy(total = state.total + 1), emptySet())
    }

    private val deps = Deps(MutableSharedFlow(), CompletableDeferred(), CompletableDeferred())

    /**
     * The feature starts from an empty State with the subscription as its only effect.
     */
    private fun feature() = EffektStandaloneFeature(withEffect(State(), SubscribeToInputs), ::update, deps, dispatchers)

    @After
    fun closeMain() = main.close()

    @Test
    fun messagesGoThroughUpdateAndEffectsSendTheirResultsBack() = runBlocking<Unit> {
        withTimeout(5_000) {
            val feature = feature()
            feature.messages.send(Msg.Add(2))
            val loaded = feature.state.first { it.loadedOn != null }
            assertEquals(2, loaded.total)
            // Load did not run on the main thread, while Show did.
            assertNotSame(mainThread, loaded.loadedOn)
            assertSame(mainThread, deps.shownOn.await())

            // The subscription turns each input into a message until the feature is cancelled.
            deps.inputs.subscriptionCount.first { it == 1 }
            deps.inputs.emit(3)
            // The earlier Add(2) plus the input 3 gives a total of 5.
            assertEquals(5, feature.state.first { it.total == 5 }.total)
            feature.runtime.cancel()
            // Cancelling the runtime ends the subscription, which brings the subscriber count back
            // to 0.
            deps.inputs.subscriptionCount.first { it == 0 }
        }
    }

    @Test
    fun aRestartableEffectCancelsItsEarlierRun() = runBlocking<Unit> {
        withTimeout(5_000) {
            val feature = feature()
            feature.messages.send(Msg.Search("a"))
            // Left running, the first search would answer before the second.
            feature.messages.send(Msg.Search("b", 100))
            // Once Add's result is in, both searches have gone through update.
            feature.messages.send(Msg.Add(0))
            feature.state.first { it.loadedOn != null }
            // The gate opens only after both searches have started, so "a" is still blocked when
            // "b" restarts the effect. Only "b" then finishes, after its 100 ms delay.
            deps.gate.complete(Unit)
            // found is exactly ["b"], which shows the run for "a" was cancelled, not just
            // overtaken.
            assertEquals(listOf("b"), feature.state.first { "b" in it.found }.found)
        }
    }

    @Test
    fun tapsCloserThanTheThrottleTimeActOnce() = runBlocking<Unit> {
        withTimeout(5_000) {
            val feature = feature()
            // The gaps between taps are 200, 400 and 100 ms. Two of the four taps get through,
            // since the total ends at 10 from Add plus 2.
            listOf(1_000L, 1_200L, 1_600L, 1_700L).forEach { feature.messages.send(Msg.Tap(it)) }
            feature.messages.send(Msg.Add(10))
            // Waiting for Add's load means every tap, sent earlier, has already been handled.
            assertEquals(12, feature.state.first { it.loadedOn != null }.total)
        }
    }
}
