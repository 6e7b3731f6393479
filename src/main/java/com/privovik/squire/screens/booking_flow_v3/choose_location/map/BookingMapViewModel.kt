package com.privovik.squire.screens.booking_flow_v3.choose_location.map

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.mvu.v2.withEffects
import javax.inject.Inject

/**
 * The map's loop. A restored state subscribes again; the shops, which the saved state leaves out,
 * come back through the subscription.
 */
class BookingMapViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deps: BookingMap.Deps,
) : EffektViewModel<BookingMap.State, BookingMap.Msg, BookingMap.Deps>(
    BookingMap.start(deps.args),
    { state -> withEffects(state, BookingMap.start(state.args, state.uid).effects) },
    { msg, state -> BookingMap.update(msg, state) },
    deps,
    savedStateHandle,
)
