/*
 * Bundles small mapping functions from across the booking flow into one class, picking one by
 * caseId. Some cases clear or set fields of an ApptOrderSelection through copy. Many cases pull a
 * single dependency, such as a router, overlay router, toolbar inputs or alert and error inputs,
 * out of a Deps object. The state cases return a state paired with the effects it starts with.
 * Cases 8, 23 and 24 act for their side effect and return Unit, and any caseId above 28 or below 0
 * reads the router from BookingAboutLocation.Deps.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.common.utils.OptionalArgs
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.effectsOnly
import com.privovik.mvu.v2.withEffect
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCart
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartAppointmentView
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartPredefinedTipView
import com.privovik.squire.screens.booking_flow_v3.choose_barber.BookingChooseBarberFlow
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BookingChooseBarberSelection
import com.privovik.squire.screens.booking_flow_v3.choose_barber.unlock.BookingChooseBarberUnlock
import com.privovik.squire.screens.booking_flow_v3.choose_location.about.BookingAboutLocation
import holders.HolderAction
import kotlinx.coroutines.Job
import viewholders.ItemHolder

/**
 * The argument must be the type that the chosen case casts to; otherwise the cast throws a
 * ClassCastException.
 */
class BookingFlowMapper(
    val caseId: Int,
) : (Any) -> Any {

    // Always selects the code-unlock state handler; the deps are not used.
    constructor(deps: BookingChooseBarberUnlock.Deps) : this(28)

    override fun invoke(it: Any): Any {
        when (caseId) {
            // Resets date, time and time slot in one copy and leaves barber and services as they
            // were.
            0 -> return (it as BookingOrderSelection.ApptOrderSelection).copy(
                selectedDate = null,
                selectedTime = null,
                selectedTimeSlot = null,
            )
            1 -> return (it as BookingFlow.Deps).let { dep -> dep.overlayRouter }
            2 -> return (it as BookingFlow.Deps).let { dep -> dep.router }
            3 -> return (it as BookingFlow.Deps).let { dep -> dep.router }
            // Clears barber and services together but keeps any chosen date and time.
            4 -> return (it as BookingOrderSelection.ApptOrderSelection).copy(
                selectedBarber = null,
                selectedServices = null,
            )
            5 -> return (it as BookingFlow.Deps).let { dep -> dep.router }
            // Replaces whatever barber was chosen with a new AnyBarber.
            6 -> return (it as BookingOrderSelection.ApptOrderSelection).copy(
                selectedBarber = SelectedBarberInfo.AnyBarber(),
            )
            // Clears the loading, error and refreshing flags on bookingInfo. It pairs the result
            // with three effects: listen for toolbar inputs, listen for current-screen input, and
            // notify the parent that the flow was shown.
            7 -> return (it as BookingFlow.State).let { rawState ->
                val bookingInfo = rawState.bookingInfo
                val newState = rawState.copy(
                    bookingInfo = bookingInfo.copy(isLoading = false, error = null, isRefreshing = false),
                )
                val notifyParent = BookingFlow.Effects.NotifyParent(BookingFlow.Output.BookingFlowWasShown)
                newState effectsOnly mutableSetOf(
                    BookingFlow.Effects.ListenForToolbarInputs,
                    BookingFlow.Effects.ListenForCurrentScreenInput,
                    notifyParent,
                )
            }

            // Cancels the Job with no cause.
            8 -> {
                (it as Job).cancel(null)
                return Unit
            }
            // Cases 9 and 11 only cast, so a wrong type fails here rather than later.
            9 -> return it as CartAppointmentView
            // The cart state is returned unchanged, paired with subscriptions to inputs,
            // current-screen input and overlay showing.
            10 -> return (it as BookingCart.State).let { rawState ->
                rawState effectsOnly setOf(
                    BookingCart.Effects.SubscribeToInputs,
                    BookingCart.Effects.SubscribeToCurrentScreenInput,
                    BookingCart.Effects.SubscribeToOverlayShowing,
                )
            }

            11 -> return it as CartPredefinedTipView
            12 -> return (it as BookingChooseBarberFlow.Deps).let { dep -> dep.router }
            13 -> return (it as BookingChooseBarberSelection.Deps).let { dep -> dep.overlayRouter }
            14 -> return (it as BookingChooseBarberSelection.Deps).let { dep -> dep.router }
            15 -> return (it as BookingChooseBarberSelection.Deps).let { dep -> dep.toolbarInputs }
            // Returns a Pair of alert-shower inputs and error inputs, in that order. Cases 19, 20
            // and 26 build the same pair.
            16 -> return (it as BookingChooseBarberSelection.Deps).let { dep ->
                dep.alertShowerInputs to dep.errorInputs
            }
            17 -> return (it as BookingChooseBarberSelection.Deps).let { dep -> dep.toolbarInputs }
            18 -> return (it as BookingChooseBarberSelection.Deps).let { dep -> dep.toolbarInputs }
            19 -> return (it as BookingChooseBarberSelection.Deps).let { dep -> dep.alertShowerInputs to dep.errorInputs }
            20 -> return (it as BookingChooseBarberSelection.Deps).let { dep -> dep.alertShowerInputs to dep.errorInputs }
            21 -> return (it as BookingChooseBarberSelection.Deps).let { dep -> dep.toolbarInputs }
            22 -> return (it as BookingChooseBarberSelection.Deps).let { dep -> dep.currentScreenInput }
            23 -> {
                // Attach action 3 pairs with detach action 4 on the same holder. Case 24 uses 5
                // and 6 in the same way.
                val itemHolder = it as ItemHolder
                itemHolder.onAttach(HolderAction(itemHolder, 3))
                itemHolder.onDetach(HolderAction(itemHolder, 4))
                return Unit
            }

            24 -> {
                val itemHolder = it as ItemHolder
                itemHolder.onAttach(HolderAction(itemHolder, 5))
                itemHolder.onDetach(HolderAction(itemHolder, 6))
                return Unit
            }

            // ListenForInputs is started on every path. The deep-link cart-created listener is
            // added only while deepLinkArgs is still WaitingForArgs.
            25 -> return (it as BookingChooseBarberSelection.State).let { rawState ->
                val effects = mutableSetOf<Effekt>(
                    BookingChooseBarberSelection.Effects.ListenForInputs,
                )

                if (rawState.deepLinkArgs is OptionalArgs.WaitingForArgs) {
                    effects.add(BookingChooseBarberSelection.Effects.ListenForDeepLinkCartCreatedFlow)
                }

                rawState effectsOnly effects
            }

            26 -> return (it as BookingChooseBarberUnlock.Deps).let { dep -> dep.alertShowerInputs to dep.errorInputs }
            27 -> return (it as BookingChooseBarberUnlock.Deps).let { dep -> dep.router }
            // Loading emits ValidateCode with the barber id and the entered code. Unlocked hides
            // the code input and emits OnBarberUnlocked. Any other code state returns the state
            // with no effects.
            28 -> return (it as BookingChooseBarberUnlock.State).let { rawState ->
                when (val codeState = rawState.codeState) {
                    is BookingChooseBarberUnlock.State.CodeState.Loading -> {
                        val validateCode = BookingChooseBarberUnlock.Effects.ValidateCode(
                            barberId = rawState.barber.id,
                            code = codeState.code
                        )
                        rawState withEffect validateCode
                    }
                    is BookingChooseBarberUnlock.State.CodeState.Unlocked ->
                        rawState.copy(isCodeInputVisible = false) withEffect BookingChooseBarberUnlock.Effects.OnBarberUnlocked
                    else -> rawState effectsOnly emptySet()
                }
            }

            else -> return (it as BookingAboutLocation.Deps).let { dep -> dep.router }
        }
    }
}
