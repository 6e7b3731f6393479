/*
 * Hosts the confirm screen's message loop, starting from initialUpd with the args in its deps, and
 * lets the view send messages through accept.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.main

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import javax.inject.Inject

/**
 * The confirm screen's update loop, started from the booking in its deps.
 */
class BookingConfirmViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deps: BookingConfirm.Deps,
) : EffektViewModel<BookingConfirm.State, BookingConfirm.Msg, BookingConfirm.Deps>(
    BookingConfirm.initialUpd(deps.args),
    { null },
    BookingConfirm::update,
    deps,
    savedStateHandle,
) {
    // Forwards the message to the loop's dispatch.
    fun accept(msg: BookingConfirm.Msg) = dispatch(msg)
}
