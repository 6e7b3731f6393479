package com.privovik.squire.screens.booking_flow_v3.choose_location.main

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.Effects
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.Msg
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearch
import javax.inject.Inject

/**
 * The location screen's loop; the search and the map it holds report to it. A restored state
 * subscribes again and loads its filter's shops, which the saved state leaves out.
 */
class BookingChooseLocationViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deps: BookingChooseLocation.Deps,
) : EffektViewModel<BookingChooseLocation.State, Msg, BookingChooseLocation.Deps>(
    BookingChooseLocation.Logic.launch(deps.args, deps.shopsRepository, deps.configProvider),
    { state ->
        withEffects(state, setOf(Effects.SubscribeToInputs, Effects.SubscribeToShopsUpdate, Effects.LoadShops(state.locationFilter)))
    },
    { msg, state -> BookingChooseLocation.Logic.update(msg, state) },
    deps,
    savedStateHandle,
), LocationSearch.ParentListener, BookingMap.ParentListener {

    // Each search output becomes a message, so Logic.update is the only place the screen state
    // changes.
    override fun onLocationSearchOutput(output: LocationSearch.Output) = dispatch(Msg.LocationSearchOutput(output))

    // The map finds this view model as its parent by searching the enclosing fragments for a view
    // model that is a BookingMap.ParentListener.
    override fun onOutput(output: BookingMap.Output) = dispatch(Msg.BookingMapOutput(output))
}
