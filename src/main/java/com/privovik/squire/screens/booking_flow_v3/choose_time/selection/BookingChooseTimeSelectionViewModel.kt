package com.privovik.squire.screens.booking_flow_v3.choose_time.selection

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import javax.inject.Inject

/**
 * The time selection's loop. It starts as the view is created: the first months load; a restored state loads them
 * again, since its days are not saved.
 */
class BookingChooseTimeSelectionViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deps: BookingChooseTimeSelection.Deps,
) : EffektViewModel<BookingChooseTimeSelection.State, BookingChooseTimeSelection.Msg, BookingChooseTimeSelection.Deps>(
    BookingChooseTimeSelection.update(
        BookingChooseTimeSelection.Msg.OnViewCreated,
        BookingChooseTimeSelection.initialState(deps.args, deps.configProvider),
    ),
    { BookingChooseTimeSelection.update(BookingChooseTimeSelection.Msg.OnViewCreated, it) },
    BookingChooseTimeSelection::update,
    deps,
    savedStateHandle,
)
