package com.privovik.squire.screens.booking_flow_v3.cart

import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.effectsOnly
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.data.features.cart.api.PromoResponse
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.CurrentScreen
import com.privovik.squire.screens.booking_flow_v3.booking.data.CurrentScreenInput
import com.privovik.squire.screens.booking_flow_v3.booking.data.OverlayShowing
import com.privovik.squire.screens.booking_flow_v3.booking.data.OverlayShowingInput
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map

/**
 * The cart sheet under the booking's screens: what the booking flow tells it and hears back.
 */
object BookingCart {
    interface ParentListener {
        fun onCartOutput(output: Output)
    }

    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    sealed class Input {
        data class BookingInfoUpdated(val bookingInfo: BookingInfo) : Input()

        data object MinimizeCartIfPossible : Input()

        data class GANewFeatureModalShowing(val isShowing: Boolean) : Input()
    }

    sealed class Output {
        /**
         * A tip for the appointment at selectedCartIdx; null takes the tip off.
         */
        data class OnTipSelected(val tip: Tip?, val selectedCartIdx: Int) : Output()

        data object OnSelectTimeClicked : Output()

        data object OnSelectNextAvailableTimeClicked : Output()

        data object OnGoForwardClicked : Output()

        data object OnApproveOrder : Output()

        data object OnDisapproveOrder : Output()

        data object OnDeleteCart : Output()

        data object OnAddGuestClicked : Output()

        data object OnMinimizedCartClicked : Output()
    }

    /**
     * What the sheet shows: the booking as the flow last sent it, the action its button offers and
     * whether the sheet is hidden, minimized to its bar or expanded. Under an overlay or the
     * new-feature modal the sheet stays minimized.
     */
    data class State(
        val bookingInfo: BookingInfo = BookingInfo(BookingOrderSelection()),
        val cartVisibility: CartVisibility = CartVisibility.Hidden,
        val currentScreen: CurrentScreen? = null,
        val overlayShowing: Boolean = false,
        val gaNewFeatureModalShowing: Boolean = false,
    ) {
        /**
         * Pay once every appointment is complete; with barbers and services but a time missing,
         * choose one (or take the next available one, outside the time screen).
         */
        val primaryAction: PrimaryAction = when {
            bookingInfo.orderSelection.canBook -> PrimaryAction.Payment
            !BookingCartMapper.shouldSendCartUpdate(bookingInfo.orderSelection) -> PrimaryAction.Nothing
            currentScreen == CurrentScreen.ChooseTime -> PrimaryAction.ChooseTime
            else -> PrimaryAction.ChooseTimeOrPickNextAvailableTime
        }

        /**
         * While the cart is being priced the total gives way to a progress bar.
         */
        /**
         * Whether the cart's buttons offer the action; choosing a time is offered beside the next
         * available one.
         */
        fun offers(action: PrimaryAction): Boolean = action == primaryAction ||
            (action == PrimaryAction.ChooseTime && primaryAction == PrimaryAction.ChooseTimeOrPickNextAvailableTime)

        val secondaryAction: SecondaryAction = if (bookingInfo.isLoading) SecondaryAction.Progress else SecondaryAction.Nothing

        /**
         * The promo row shows only for FIXED or PERCENT deep-link promos.
         */
        val showPromo: Boolean = bookingInfo.orderSelection.deepLinkPromo?.kind.let {
            it == PromoResponse.Kind.FIXED || it == PromoResponse.Kind.PERCENT
        }

        /**
         * The mode a minimized cart takes: moving a booked appointment, a cart that can be paid, or
         * neither.
         */
        val minimizedMode: CartVisibility.MinimizedMode = when {
            bookingInfo.isSpecialMode -> CartVisibility.MinimizedMode.Reschedule
            bookingInfo.orderSelection.canBook -> CartVisibility.MinimizedMode.GoToCheckout
            else -> CartVisibility.MinimizedMode.Default
        }

        enum class PrimaryAction {
            Nothing, ChooseTime, ChooseTimeOrPickNextAvailableTime, Payment
        }

        enum class SecondaryAction {
            Nothing, Progress
        }

        sealed class CartVisibility {
            data object Hidden : CartVisibility()

            data class Minimized(val mode: MinimizedMode) : CartVisibility()

            data object Expanded : CartVisibility()

            enum class MinimizedMode {
                Default, GoToCheckout, Reschedule
            }
        }
    }

    sealed class Msg {
        data class InputReceived(val input: Input) : Msg()

        data class CurrentScreenChanged(val screen: CurrentScreen) : Msg()

        data class OverlayShowingChanged(val overlayShowing: OverlayShowing) : Msg()

        /**
         * A tip chosen on the appointment at index; null takes the tip off.
         */
        data class OnTipSelected(val tip: Tip?, val index: Int) : Msg()

        data object OnCartExpanded : Msg()

        data object OnCartMinimized : Msg()

        data object OnAddGuestClicked : Msg()

        data object OnMinimizedCartClicked : Msg()

        data class OnPrimaryActionClicked(val action: State.PrimaryAction) : Msg()

        data object OnPickNextAvailableTimeClicked : Msg()
    }

    class Deps(
        val inputs: Inputs,
        val parentListener: ParentListener,
        val currentScreenInput: CurrentScreenInput,
        val overlayShowingInput: OverlayShowingInput,
    )

    object Effects {
        data object SubscribeToInputs : Effekt<Deps, Msg> by Effekt.listen({ deps ->
            deps.inputs.map { Msg.InputReceived(it) }
        })

        data object SubscribeToCurrentScreenInput : Effekt<Deps, Msg> by Effekt.listen({ deps ->
            deps.currentScreenInput.map { Msg.CurrentScreenChanged(it) }
        })

        data object SubscribeToOverlayShowing : Effekt<Deps, Msg> by Effekt.listen({ deps ->
            deps.overlayShowingInput.map { Msg.OverlayShowingChanged(it) }
        })

        data class NotifyParent(val output: Output) :
            Effekt<Deps, Msg> by Effekt.onMain().fireAndForget({ deps -> deps.parentListener.onCartOutput(output) })
    }

    fun initialUpd(): Upd<State, Effekt<Deps, Msg>> = State() effectsOnly setOf(
        Effects.SubscribeToInputs,
        Effects.SubscribeToCurrentScreenInput,
        Effects.SubscribeToOverlayShowing,
    )

    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.InputReceived -> when (val input = msg.input) {
            is Input.BookingInfoUpdated -> withEffects(withVisibility(state.copy(bookingInfo = input.bookingInfo)), emptySet())
            is Input.MinimizeCartIfPossible -> withEffects(minimized(state), emptySet())
            is Input.GANewFeatureModalShowing ->
                withEffects(withVisibility(state.copy(gaNewFeatureModalShowing = input.isShowing)), emptySet())
        }
        is Msg.CurrentScreenChanged -> {
            val newState = state.copy(currentScreen = msg.screen)
            // The service screen asks for a minimized cart while the customer picks.
            withEffects(if ((msg.screen as? CurrentScreen.ChooseService)?.minimizeCart == true) minimized(newState) else withVisibility(newState), emptySet())
        }
        is Msg.OverlayShowingChanged ->
            withEffects(withVisibility(state.copy(overlayShowing = msg.overlayShowing == OverlayShowing.HasOverlay)), emptySet())
        is Msg.OnTipSelected -> withEffect(state, Effects.NotifyParent(Output.OnTipSelected(msg.tip, msg.index)))
        is Msg.OnCartExpanded -> withEffects(withVisibility(state.copy(cartVisibility = State.CartVisibility.Expanded)), emptySet())
        is Msg.OnCartMinimized -> withEffects(minimized(state), emptySet())
        is Msg.OnAddGuestClicked -> withEffect(state, Effects.NotifyParent(Output.OnAddGuestClicked))
        // A tap on the bar opens the cart, unless the bar moves a booked appointment.
        is Msg.OnMinimizedCartClicked -> withEffect(
            if (state.minimizedMode == State.CartVisibility.MinimizedMode.Reschedule) state else withVisibility(state.copy(cartVisibility = State.CartVisibility.Expanded)),
            Effects.NotifyParent(Output.OnMinimizedCartClicked),
        )
        is Msg.OnPrimaryActionClicked -> if (!state.offers(msg.action) || state.bookingInfo.isLoading) {
            // A click on a button the state no longer offers, or while the cart is being priced.
            withEffects(state, emptySet())
        } else {
            when (msg.action) {
                State.PrimaryAction.Nothing -> withEffects(state, emptySet())
                State.PrimaryAction.ChooseTime, State.PrimaryAction.ChooseTimeOrPickNextAvailableTime ->
                    withEffect(state, Effects.NotifyParent(Output.OnSelectTimeClicked))
                State.PrimaryAction.Payment -> withEffect(state, Effects.NotifyParent(Output.OnGoForwardClicked))
            }
        }
        is Msg.OnPickNextAvailableTimeClicked -> if (state.primaryAction == State.PrimaryAction.ChooseTimeOrPickNextAvailableTime) {
            withEffect(state, Effects.NotifyParent(Output.OnSelectNextAvailableTimeClicked))
        } else {
            withEffects(state, emptySet())
        }
    }

    private fun minimized(state: State) = state.copy(cartVisibility = State.CartVisibility.Minimized(state.minimizedMode)).let(::withVisibility)

    /**
     * Nothing to show hides the cart, and so do an overlay and the new-feature modal; a cart shown
     * again comes back minimized, in the mode its booking gives.
     */
    private fun withVisibility(state: State): State {
        val hasServices = state.bookingInfo.orderSelection.apptsInfo?.apptsOrders?.any { !it.services.isNullOrEmpty() } == true
        val visibility = when {
            !hasServices || state.overlayShowing || state.gaNewFeatureModalShowing -> State.CartVisibility.Hidden
            state.cartVisibility is State.CartVisibility.Expanded -> State.CartVisibility.Expanded
            else -> State.CartVisibility.Minimized(state.minimizedMode)
        }
        return state.copy(cartVisibility = visibility)
    }
}
