/*
 * Implements the location list's update as one dispatch over Msg, with private steps for new shop
 * lists and picked searches. Every branch returns an Upd, a new state with the effects to run;
 * steps that chain others take the first result's state and keep its effects with plusEffects.
 * When reading the location fails on a permission that may be asked for, the request is marked in
 * progress and ShowLocationPermissions is sent, so a later CheckPermissions input reads the
 * location again without asking.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.main

import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.presentation.navigation.SquireFragmentScreen
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.plusEffects
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.data.features.search.storage.RecentSearch
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.location.GeoLocationProvider
import com.privovik.squire.screens.booking_flow_v3.choose_location.about.BookingAboutLocationFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.Deps
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.Effects
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.Input
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.Msg
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.Output
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.State
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearch

/**
 * Shorthand for the Upd every step here returns.
 */
private typealias ChooseLocationUpd = Upd<State, Effekt<Deps, Msg>>

/**
 * Hands each message to the Logic step that handles it.
 */
internal fun BookingChooseLocation.Logic.update(msg: Msg, state: State): ChooseLocationUpd = when (msg) {
    is Msg.OnViewCreated -> withEffects(state, emptySet())

    is Msg.OnLocationClicked -> onLocationSelected(state, msg.shopId)

    is Msg.OnGetDirectionsClicked -> state.shops.firstOrNull { it.id == msg.shopId }
        ?.let { withEffect(state, Effects.OpenMapNavigatorWithDirections(it.latLon, it.address)) }
        ?: withEffects(state, emptySet())

    is Msg.OnShopsChanged -> onShopsChanged(state, msg)

    // A tap on a shop's name opens the sheet about it on the flow's overlay.
    is Msg.OnAboutLocationClicked -> state.shops.firstOrNull { it.id == msg.shopId }
        ?.let { withEffect(state, NavigationEffects.NavigateTo<Deps, Msg>(SquireFragmentScreen(it) { BookingAboutLocationFragment() }, false) { overlayRouter }) }
        ?: withEffects(state, emptySet())

    is Msg.OnBackClicked ->
        if (state.searchIsExpanded) onSearchClosed(state)
        else withEffect(state, Effects.NotifyParent(Output.BackToPreviousScreen))

    is Msg.OnSearchClosed -> onSearchClosed(state)

    is Msg.OnSearchToggled -> onSearchToggled(state)

    // Nearby on clears it; nearby off asks where the customer is.
    is Msg.OnNearbyToggled ->
        if (state.locationFilter.latLon != null) onLocationSelectedByGeo(state, state.locationFilter.copy(latLon = null))
        else withEffect(state.copy(nearbyLocationLoading = true), Effects.GetLastGeoLocation())

    is Msg.RequestPermissionForNearby -> withEffect(
        state.copy(permissionRequestState = State.PermissionRequestState.InProgressForNearby),
        Effects.NotifyParent(Output.ShowLocationPermissions),
    )

    is Msg.LocationSearchOutput -> when (val output = msg.output) {
        is LocationSearch.Output.SearchResultSelected -> onNewSearchFilter(state, output.search)
    }

    is Msg.SetNewSearchFilter -> onNewSearchFilter(state, msg.searchFilter)

    is Msg.BookingMapOutput -> when (val output = msg.output) {
        is BookingMap.Output.OnLocationSelected -> onLocationSelected(state, output.shop.id)
        is BookingMap.Output.LocationFilterReset -> onLocationSelectedByGeo(state, LocationFilter())
    }

    is Msg.SetLocationFilterAndLoadShops -> onLocationSelectedByGeo(state, msg.locationFilter)

    is Msg.LoadShops -> withEffect(state.copy(loading = true), Effects.LoadShops(state.locationFilter))

    is Msg.NearbyGeoLocationChanged -> {
        val lce = msg.geoLocationLce
        val latLon = lce.data
        val error = lce.error
        // The branches are tried in order, so a loading result only shows progress even if it
        // already carries a location.
        when {
            // Loading keeps the progress on and runs nothing.
            lce.isLoading -> withEffects(state.copy(nearbyLocationLoading = true), emptySet())
            // A found location becomes a filter of that point with no recent search, and the
            // progress stops.
            latLon != null -> onLocationSelectedByGeo(
                state.copy(nearbyLocationLoading = false),
                LocationFilter(recentSearch = null, latLon = latLon),
            )
            // Only a permission error that allows asking leads on; it calls update again with
            // RequestPermissionForNearby on the stopped state, so it gets that branch's state and
            // effect.
            error is GeoLocationProvider.PermissionNotGrantedException && error.shouldRequestForPermission ->
                update(Msg.RequestPermissionForNearby, state.copy(nearbyLocationLoading = false))
            else -> withEffects(state.copy(nearbyLocationLoading = false), emptySet())
        }
    }

    is Msg.Input -> when (msg.input) {
        is Input.OnLocationSelected -> onLocationSelected(state, msg.input.shopId)
        // Back from the permissions screen: the location is read again, without asking twice.
        is Input.CheckPermissions ->
            if (state.permissionRequestState is State.PermissionRequestState.InProgressForNearby) withEffect(
                state.copy(permissionRequestState = State.PermissionRequestState.Idle),
                Effects.GetLastGeoLocation(shouldRequestForPermission = false),
            )
            else withEffects(state, emptySet())
    }
}

/**
 * A new list tells the parent which shops the filter found; a screen opened to search opens the
 * search once the first list is there.
 */
private fun BookingChooseLocation.Logic.onShopsChanged(state: State, msg: Msg.OnShopsChanged): ChooseLocationUpd {
    // The shared holder's value; isLoading, data and error tell the three cases apart.
    val result = msg.result
    val shops = result.data
    return when {
        // A loading value only turns loading on; the shops shown so far stay.
        result.isLoading -> withEffects(state.copy(loading = true), emptySet())
        // No shops and not loading counts as a failure: the error is kept and the list emptied.
        shops == null -> withEffects(state.copy(loading = false, error = result.error, shops = emptyList()), emptySet())
        else -> {
            // Clearing the flag in this same copy stops a later list from opening the search
            // again; the parent is told the filter as it stands in the old state.
            val loaded = withEffect(
                state.copy(loading = false, error = null, shops = shops, shouldOpenSearchOnShopsResult = false),
                Effects.NotifyParent(Output.LocationsFilteredChanged(state.locationFilter, shops)),
            )
            // The check reads the old state, where the flag may still be set; onSearchToggled then
            // runs on the loaded state, and the parent's notice is added to its effects.
            if (!state.shouldOpenSearchOnShopsResult) loaded
            else onSearchToggled(loaded.state).let { plusEffects(it, loaded.effects) }
        }
    }
}

/**
 * A picked search closes the search screen and loads the shops it finds.
 */
private fun BookingChooseLocation.Logic.onNewSearchFilter(state: State, search: RecentSearch): ChooseLocationUpd {
    // The search is closed first, and its state is what the new filter is applied to.
    val closed = onSearchClosed(state)
    // The filter holds only the search, so any nearby point is dropped; the effects of closing the
    // search are kept alongside those of the new filter.
    return plusEffects(
        onLocationSelectedByGeo(closed.state, LocationFilter(recentSearch = search, latLon = null)),
        closed.effects,
    )
}
