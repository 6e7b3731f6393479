package com.privovik.mvu.v2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * A side effect asked for by update. It runs with the feature's deps, and every Msg it emits goes
 * back into update. Effects are values: equal effects in one Upd run once.
 */
interface Effekt<Deps, Msg> {
    fun getEffect(): Block<Deps, Msg>

    /**
     * Calls getEffect on every read; the loop reads it once per run.
     */
    val block: Block<Deps, Msg> get() = getEffect()

    /**
     * What an effect does and where: on the main thread or off it. A restartable block cancels
     * the run still going for an effect of the same class before it starts.
     */
    class Block<Deps, Msg>(
        val onMain: Boolean,
        val restartable: Boolean,
        val body: suspend FlowCollector<Msg>.(Deps) -> Unit,
    ) : Effekt<Deps, Msg> {
        // A Block is its own effect, so it can be handed to the loop as it is.
        override fun getEffect() = this
    }

    /**
     * Builds effects for one thread. fireAndForget sends no Msg, single sends the one its body
     * returns, listen sends every Msg of its flow until the feature stops. The other names are
     * aliases the screens use.
     */
    open class Factory internal constructor(private val onMain: Boolean) {
        fun <Deps, Msg> fireAndForget(body: suspend (Deps) -> Unit): Effekt<Deps, Msg> =
            Block(onMain, false) { body(it) }

        fun <Deps, Msg> single(body: suspend (Deps) -> Msg): Effekt<Deps, Msg> =
            Block(onMain, false) { emit(body(it)) }

        fun <Deps, Msg> listen(body: suspend (Deps) -> Flow<Msg>): Effekt<Deps, Msg> =
            Block(onMain, false) { emitAll(body(it)) }

        /**
         * Every effect built here is a Block, and the loop keys restarts by class. So a new
         * restartable run cancels any restartable Block still running, whatever its body.
         */
        fun <Deps, Msg> restartable(body: suspend (Deps) -> Msg): Effekt<Deps, Msg> =
            Block(onMain, true) { emit(body(it)) }

        /**
         * Aliases of fireAndForget.
         */
        fun <Deps, Msg> launch(body: suspend (Deps) -> Unit) = fireAndForget<Deps, Msg>(body)
        fun <Deps, Msg> create(body: suspend (Deps) -> Unit) = fireAndForget<Deps, Msg>(body)
        fun <Deps, Msg> action(body: suspend (Deps) -> Unit) = fireAndForget<Deps, Msg>(body)
        fun <Deps, Msg> effectFireAndForget(body: suspend (Deps) -> Unit) = fireAndForget<Deps, Msg>(body)

        /**
         * Aliases of single.
         */
        fun <Deps, Msg> request(body: suspend (Deps) -> Msg) = single(body)
        fun <Deps, Msg> query(body: suspend (Deps) -> Msg) = single(body)
        fun <Deps, Msg> initial(body: suspend (Deps) -> Msg) = single(body)

        /**
         * Aliases of listen.
         */
        fun <Deps, Msg> subscription(body: suspend (Deps) -> Flow<Msg>) = listen(body)
        fun <Deps, Msg> subscribe(body: suspend (Deps) -> Flow<Msg>) = listen(body)
        fun <Deps, Msg> observe(body: suspend (Deps) -> Flow<Msg>) = listen(body)
        fun <Deps, Msg> longRunning(body: suspend (Deps) -> Flow<Msg>) = listen(body)
        fun <Deps, Msg> effectNeverFailing(body: suspend (Deps) -> Flow<Msg>) = listen(body)
    }

    /**
     * Effects for known Deps and Msg types. invoke runs its block on the main thread, as
     * navigation needs; the rest run off it.
     */
    class Builder<Deps, Msg> internal constructor() {
        /**
         * Runs on the main thread, while fireAndForget, returning and withResult run off it.
         */
        operator fun invoke(body: suspend (Deps) -> Unit) = onMain().fireAndForget<Deps, Msg>(body)
        /**
         * Built by the companion, so it runs off the main thread.
         */
        fun fireAndForget(body: suspend (Deps) -> Unit) = Effekt.fireAndForget<Deps, Msg>(body)
        fun returning(body: suspend (Deps) -> Msg) = single(body)
        fun withResult(body: suspend (Deps) -> Msg) = single(body)
    }

    /**
     * Builds effects that run off the main thread; onMain() and withActivity() build them for the
     * main thread.
     */
    companion object : Factory(false) {
        fun <Deps, Msg> builder() = Builder<Deps, Msg>()
        /**
         * A new Factory on each call; effects made from it run on main.
         */
        fun onMain() = Factory(true)
        fun withActivity() = onMain()
        /**
         * Returns the companion, which builds effects that run off the main thread.
         */
        fun withoutMsg(): Factory = this
        /**
         * Shorthand for onMain().fireAndForget.
         */
        fun <Deps, Msg> onMain(body: suspend (Deps) -> Unit) = onMain().fireAndForget<Deps, Msg>(body)
        fun <Deps, Msg> onMainThread(body: suspend (Deps) -> Unit) = onMain<Deps, Msg>(body)
    }
}

/**
 * An effect whose body gives a flow of messages, such as a range loaded month by month.
 */
fun <Deps, Msg> Effekt(body: suspend (Deps) -> Flow<Msg>): Effekt<Deps, Msg> = Effekt.listen(body)
