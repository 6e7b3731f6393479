/*
 * Implements the location list's effects as extensions on Deps, each returning a message, a Flow
 * of messages or nothing. Loading writes to the shared shop holder instead of returning a message,
 * and subscribeToShopsUpdate turns the holder's values back into OnShopsChanged. Both output paths
 * go through parentListener.set, which the module routes on.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.main

import com.privovik.common.trymonad.Lce
import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.common.LatLon
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.Address
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.screens.booking_flow_v3.choose_location.data.BookingChooseLocationFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.Deps
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.Msg
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.Output
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// The work behind BookingChooseLocation.Effects.

/**
 * The screen starts from the filter the customer chose last time.
 */
@Suppress("UNUSED_PARAMETER")
internal fun Deps.bootstrap(args: BookingChooseLocationFlowArgs): Msg =
    Msg.SetLocationFilterAndLoadShops(shopsRepository.locationFilterCache.locationFilter)

/**
 * Each input reaches update wrapped in Msg.Input.
 */
internal fun Deps.subscribeToInputs(): Flow<Msg> = inputs.map { Msg.Input(it) }

internal fun Deps.subscribeToShopsUpdate(): Flow<Msg> = chooseLocationShops.map { Msg.OnShopsChanged(it) }

internal fun Deps.proceedWithSelectedShop(shop: Shop) = parentListener.set(Output.LocationSelected(shop))

/**
 * The result goes to the shared holder, so the list and the map both see it.
 */
internal suspend fun Deps.loadShops(locationFilter: LocationFilter) {
    // Loading is set first, so watchers of the holder see the load start before its outcome
    // replaces it.
    chooseLocationShops.value = Lce.loading()
    // Success stores the shops with no error, failure the error with no shops.
    chooseLocationShops.value = when (val result = shopsRepository.loadShops(locationFilter)) {
        is Try.Success -> Lce(null, result.value, false)
        is Try.Failure -> Lce(result.error, null, false)
    }
}

internal fun Deps.notifyParent(output: Output) = parentListener.set(output)

internal fun Deps.openMapNavigatorWithDirections(latLon: LatLon?, address: Address?) =
    mapsNavigator.navigate(latLon, address)

internal fun Deps.updateCachedLocationFilter(locationFilter: LocationFilter) {
    // Writes the cache that bootstrap reads when the screen next starts.
    shopsRepository.locationFilterCache.locationFilter = locationFilter
}

/**
 * Each location result, whether loading, found or failed, comes to update as
 * NearbyGeoLocationChanged.
 */
internal fun Deps.getLastGeoLocation(shouldRequestForPermission: Boolean): Flow<Msg> =
    geoLocationProvider.getLastGeoLocation(shouldRequestForPermission).map { Msg.NearbyGeoLocationChanged(it) }
