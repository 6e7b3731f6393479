/*
 * Hosts the service-picking loop: start(args) gives the first state and effect, update handles
 * each Msg, and effects run with Dependencies. The args are read once, at construction, so they
 * must already be bound in the scope, as BookingChooseServiceModule does.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.common.utils.OptionalArgs
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService.Dependencies
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService.Msg
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService.State
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.BookingChooseServiceArgs
import javax.inject.Inject

class BookingChooseServiceViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deps: Dependencies,
    args: OptionalArgs<BookingChooseServiceArgs>,
) : EffektViewModel<State, Msg, Dependencies>(
    BookingChooseService.start(args),
    { null },
    BookingChooseService::update,
    deps,
    savedStateHandle,
)
