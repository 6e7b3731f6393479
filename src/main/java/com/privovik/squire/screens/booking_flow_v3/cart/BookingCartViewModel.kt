package com.privovik.squire.screens.booking_flow_v3.cart

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import javax.inject.Inject

class BookingCartViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deps: BookingCart.Deps,
) : EffektViewModel<BookingCart.State, BookingCart.Msg, BookingCart.Deps>(
    BookingCart.initialUpd(),
    { null },
    BookingCart::update,
    deps,
    savedStateHandle,
)
