/*
 * Runs the barber selection in an EffektViewModel: the injected args pick the first state and
 * effect through start, update handles every later message, and deps and the saved-state handle
 * pass straight to the base class.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_barber.selection

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.common.utils.OptionalArgs
import com.privovik.squire.screens.booking_flow_v3.choose_barber.data.BookingChooseBarberFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BookingChooseBarberSelection.Deps
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BookingChooseBarberSelection.Msg
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BookingChooseBarberSelection.State
import javax.inject.Inject

/**
 * All three constructor arguments come from the screen's scope through the factory below.
 */
class BookingChooseBarberSelectionViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deps: Deps,
    args: OptionalArgs<BookingChooseBarberFlowArgs>,
) : EffektViewModel<State, Msg, Deps>(
    BookingChooseBarberSelection.start(args),
    { null },
    BookingChooseBarberSelection::update,
    deps,
    savedStateHandle,
)
