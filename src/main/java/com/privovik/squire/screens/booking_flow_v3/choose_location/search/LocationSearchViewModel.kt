/*
 * Hosts the LocationSearch loop: init supplies the first state and effect, update handles each
 * Msg, and effects run with the injected Deps.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.search

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import javax.inject.Inject

class LocationSearchViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deps: LocationSearch.Deps,
) : EffektViewModel<LocationSearch.State, LocationSearch.Msg, LocationSearch.Deps>(
    LocationSearch.init(),
    { null },
    LocationSearch::update,
    deps,
    savedStateHandle,
)
