/*
 * Runs the choose-time flow. On a fresh start it pairs the initial flow state with a navigation
 * effect that makes the time-selection screen the flow's root. Restoring from saved state reuses
 * the stored state with no effects, so that root navigation is issued only on a fresh start.
 * Output from the selection screen comes in through the parent listener and is dispatched as a
 * message to BookingChooseTimeFlow.update.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.upd
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.data.BookingChooseTimeSelectionArgs
import javax.inject.Inject

class BookingChooseTimeFlowViewModel @Inject constructor(
    savedStateHandle : SavedStateHandle,
    deps: BookingChooseTimeFlow.Deps,
) : EffektViewModel<BookingChooseTimeFlow.State, BookingChooseTimeFlow.Msg, BookingChooseTimeFlow.Deps>(
    initialUpd(deps = deps),
    restore = { upd(it, emptySet()) },
    update = BookingChooseTimeFlow::update,
    deps = deps,
    savedStateHandle = savedStateHandle,
), BookingChooseTimeSelection.ParentListener {

    companion object {
        private fun initialUpd(
            deps: BookingChooseTimeFlow.Deps
        ) : Upd<BookingChooseTimeFlow.State, Effekt<BookingChooseTimeFlow.Deps, BookingChooseTimeFlow.Msg>> {
            val args = deps.args
            // Root screen of the flow is the time selection screen
            val rootRoute =
                Screens.BookingV3.ChooseTimeSelection(
                    args = args.run {
                        // The flow args are rebuilt as selection args, keeping the order and count
                        // of appointments: two ApptInfo entries give two selection ApptInfo
                        // entries, each with its barber info and services. Rescheduling mode is
                        // passed on as preventJumpToLastSelectedTimeOnStart.
                        BookingChooseTimeSelectionArgs(
                            shop = shop,
                            apptsInfo = apptsInfo.map { apptInfo ->
                                BookingChooseTimeSelectionArgs.ApptInfo(
                                    barberInfo = apptInfo.barberInfo,
                                    services = apptInfo.services,
                                )
                            },
                            showNextAvailableTimeAtStart = showNextAvailableTimeAtStart,
                            preventJumpToLastSelectedTimeOnStart = isReschedulingMode,
                        )
                    },
                )
            // The trailing lambda supplies the router that the NewRoot effect acts on when it
            // runs.
            return upd(
                BookingChooseTimeFlow.State.initialState,
                setOf(NavigationEffects.NewRoot(
                    rootRoute,
                ) { router })
            )
        }
    }

    override fun onOutput(output: BookingChooseTimeSelection.Output) {
        // Selection output is not handled here; it is wrapped in a message so that the update
        // function handles it.
        dispatch(BookingChooseTimeFlow.Msg.TimeSelectionOutput(output))
    }

}
