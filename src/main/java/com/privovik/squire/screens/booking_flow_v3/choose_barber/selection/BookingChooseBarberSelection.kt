/*
 * Holds the barber list's logic as start and update functions over an immutable State, with
 * effects that run against Deps. With args at hand, start sets the shop and loads its barbers;
 * without them, it listens for the deep-link cart, whose shop restarts the screen through start.
 * The load's Try comes back in BarbersLoaded, a retry reloads for the known shop, and taps become
 * NotifyParent effects that pass an Output to the parent listener.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_barber.selection

import com.privovik.common.trymonad.Try
import com.privovik.common.utils.OptionalArgs
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.choose_barber.BookingChooseBarberFlow
import com.privovik.squire.screens.booking_flow_v3.choose_barber.data.BookingChooseBarberFlowArgs
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map

/**
 * The list of barbers to choose from.
 */
object BookingChooseBarberSelection {
    /**
     * MutableSharedFlow() has no replay and no buffer, so an input emitted while nothing collects
     * is lost.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    sealed class Input

    /**
     * deepLinkArgs waits for the cart a link creates; shop is set once the args are there. A
     * failed load leaves error set until a retry.
     */
    data class State(
        val deepLinkArgs: OptionalArgs<BookingChooseBarberFlowArgs>,
        val shop: Shop? = null,
        val barbers: List<Barber> = emptyList(),
        val loading: Boolean = true,
        val error: Boolean = false,
    )

    sealed class Msg {
        data class DeepLinkCartCreated(val shop: Shop) : Msg()
        data class BarbersLoaded(val result: Try<List<Barber>>) : Msg()
        data object OnRetryClicked : Msg()
        data object OnAnyBarberClicked : Msg()
        data class OnBarberClicked(val barberId: String) : Msg()
        data object OnBackClicked : Msg()
    }

    /**
     * Read from the screen's scope when an effect first needs them: the scope is still being opened
     * when the screen makes its deps.
     */
    class Deps(fragment: BookingChooseBarberSelectionFragment) {
        private val scope by lazy { fragment.scope() }
        /**
         * Each read asks the scope again; only the scope itself is kept.
         */
        val parentListener: BookingChooseBarberFlow.ParentListener
            get() = scope.getInstance(BookingChooseBarberFlow.ParentListener::class.java)
        val shopsRepository: ShopsRepository get() = scope.getInstance(ShopsRepository::class.java)
        val deepLinkCartCreatedFlow: BookingFlow.DeepLinkCartCreatedFlow
            get() = scope.getInstance(BookingFlow.DeepLinkCartCreatedFlow::class.java)
    }

    object Effects {
        /**
         * Success or failure, the load comes back as one BarbersLoaded carrying the Try.
         */
        data class LoadBarbers(val shopId: String) :
            Effekt<Deps, Msg> by Effekt.single<Deps, Msg>({ deps -> Msg.BarbersLoaded(deps.shopsRepository.loadBarbers(shopId)) })

        /**
         * Each cart the deep-link flow emits becomes DeepLinkCartCreated with that cart's shop.
         */
        object ListenForDeepLinkCartCreatedFlow :
            Effekt<Deps, Msg> by Effekt.listen<Deps, Msg>({ deps -> deps.deepLinkCartCreatedFlow.map { Msg.DeepLinkCartCreated(it.cartInfo.shop) } })

        /**
         * Passes the output to the parent listener and leaves the state as it is.
         */
        data class NotifyParent(val output: BookingChooseBarberFlow.Output) :
            Effekt<Deps, Msg> by Effekt.onMain<Deps, Msg>({ deps -> deps.parentListener.onChooseBarberFlowOutput(output) })
    }

    /**
     * For example, Content args for shop s1 give State(shop = s1, loading = true) with
     * LoadBarbers(s1); WaitingForArgs gives a state with no shop, still loading, with the
     * listening effect.
     */
    fun start(args: OptionalArgs<BookingChooseBarberFlowArgs>): Upd<State, Effekt<Deps, Msg>> = when (args) {
        is OptionalArgs.Content -> withEffect(State(args, args.args.shop), Effects.LoadBarbers(args.args.shop.id))
        is OptionalArgs.WaitingForArgs -> withEffect(State(args), Effects.ListenForDeepLinkCartCreatedFlow)
    }

    /**
     * A deep-link cart replaces the whole state with a fresh start for its shop. A failed load
     * keeps any barbers already listed but sets error; a success clears it.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.DeepLinkCartCreated -> start(OptionalArgs.Content(BookingChooseBarberFlowArgs(msg.shop)))
        is Msg.BarbersLoaded -> when (val result = msg.result) {
            is Try.Success -> withEffects(state.copy(barbers = result.value, loading = false, error = false), emptySet())
            is Try.Failure -> withEffects(state.copy(loading = false, error = true), emptySet())
        }
        is Msg.OnRetryClicked -> state.shop?.let {
            // A retry needs a shop; while args are still awaited, it changes nothing.
            withEffect(state.copy(loading = true, error = false), Effects.LoadBarbers(it.id))
        } ?: withEffects(state, emptySet())
        is Msg.OnAnyBarberClicked -> withEffect(state, Effects.NotifyParent(BookingChooseBarberFlow.Output.OnBarberAnySelected))
        is Msg.OnBarberClicked -> state.barbers.find { it.id == msg.barberId }?.let {
            // Only an id found in the loaded list yields an output; any other id yields no effect.
            withEffect(state, Effects.NotifyParent(BookingChooseBarberFlow.Output.OnBarberItemSelected(it)))
        } ?: withEffects(state, emptySet())
        is Msg.OnBackClicked -> withEffect(state, Effects.NotifyParent(BookingChooseBarberFlow.Output.BackToPreviousScreen))
    }
}
