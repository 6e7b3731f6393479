/*
 * Reducer for the booking map: start builds the first state and its subscriptions, and update maps
 * each message and current state to a new state plus effects. The appearance moves through
 * Minimized, ExpandingRequested, Expanding and Expanded, then back through Minimizing. Each step
 * handled here is taken only from the appearance before it, so late or repeated view callbacks
 * change nothing. Alongside, the reducer keeps the shop list, the focused shop and the sheet under
 * the map in step. It also moves the search-this-area button between Hidden, Idle and Processing
 * around a load for the visible region.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map

import com.privovik.common.event.Event
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.location.GeoLocationProvider
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap.Deps
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap.Effects
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap.Input
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap.Msg
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap.SearchThisAreaState
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap.State
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap.State.AppearanceState
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.data.BookingMapArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.location_info.BookingMapLocationInfo
import java.util.UUID

private typealias MapUpd = Upd<State, Effekt<Deps, Msg>>

// The expanded map's minimize animation runs this long; a shop chosen on it reaches the parent after.
private const val MINIMIZE_DURATION_MS = 300L

/**
 * The map starts minimized; with one shop it shows that shop alone, otherwise it follows the
 * location screen's shops.
 */
fun BookingMap.start(args: BookingMapArgs, uid: String = UUID.randomUUID().toString()): MapUpd {
    // Only JustOneShop yields a shop. With AllShops it is null, the list starts empty and the
    // focus is unset.
    val shop = (args as? BookingMapArgs.JustOneShop)?.shop
    // HiddenAlways keeps the search-this-area button off until OnMapExpanded sets Hidden, the
    // first state from which a map move can show it.
    val state = State(
        uid = uid,
        args = args,
        appearanceState = AppearanceState.Minimized,
        shops = listOfNotNull(shop),
        focusedShop = shop,
        focusedGeoLocation = shop?.latLon?.let(::Event),
        searchThisAreaState = SearchThisAreaState.HiddenAlways,
    )
    // takeIf gives null for a single shop and setOfNotNull drops it, so that map never follows the
    // list. The sheet is told the shop, or null when there is none.
    val effects = setOfNotNull(
        Effects.SubscribeToShopsUpdate.takeIf { shop == null },
        Effects.SubscribeToInputs,
        Effects.SubscribeToLocationInfoOutputs,
        Effects.ChangeShopInLocationInfoChildScreen(shop),
    )
    return withEffects(state, effects)
}

fun BookingMap.update(msg: Msg, state: State): MapUpd {
    // The same state with no effects, returned by every branch whose message does not fit the
    // current state.
    val unchanged = withEffects<State, Effekt<Deps, Msg>>(state, emptySet())
    val appearance = state.appearanceState
    // ExpandMapInNewParent counts only when it carries this map's uid and an expansion was
    // requested. CheckPermissions acts only while a permission request is InProgress, and fetches
    // the location once with asking turned off.
    return when (msg) {
        // A tap on the minimized map asks the parent for a full-screen container to expand into.
        is Msg.OnMapClicked ->
            if (appearance !is AppearanceState.Minimized) unchanged
            else withEffect(
                state.copy(appearanceState = AppearanceState.ExpandingRequested(msg.mapBoundsInWindow)),
                Effects.NotifyGlobalParent(BookingMap.GlobalOutput.ChangeFragmentContainerToExpandMap(state.uid)),
            )

        is Msg.HandleInput -> when (val input = msg.input) {
            is Input.ExpandMapInNewParent ->
                if (input.mapUid != state.uid || appearance !is AppearanceState.ExpandingRequested) unchanged
                else withEffects(
                    state.copy(
                        appearanceState = AppearanceState.Expanding(appearance.minimizedMapBoundsInWindow, Event(input.newParentView)),
                    ),
                    emptySet(),
                )

            is Input.CheckPermissions ->
                if (state.permissionRequestState !is State.PermissionRequestState.InProgress) unchanged
                else withEffect(
                    state.copy(permissionRequestState = State.PermissionRequestState.Idle),
                    Effects.GetLastGeoLocation(shouldRequestForPermission = false),
                )
        }

        is Msg.OnMapExpanded ->
            if (appearance !is AppearanceState.Expanding) unchanged
            else withEffects(
                state.copy(
                    appearanceState = AppearanceState.Expanded(appearance.minimizedMapBoundsInWindow),
                    searchThisAreaState = SearchThisAreaState.Hidden,
                ),
                emptySet(),
            )

        is Msg.OnBackClicked -> minimizeMap(state)

        is Msg.OnMapMinimized ->
            if (appearance !is AppearanceState.Minimizing) unchanged
            else withEffects(state.copy(appearanceState = AppearanceState.Minimized), emptySet())

        is Msg.OnSnapshotsPreloaded ->
            if (appearance !is AppearanceState.PreloadingSnapshots && appearance !is AppearanceState.PreloadingSnapshotsRequested) unchanged
            else withEffects(state.copy(appearanceState = AppearanceState.Minimized), emptySet())

        // A tapped marker focuses its shop and shows it in the sheet under the map.
        is Msg.FocusOnShop -> withEffect(
            state.copy(focusedShop = msg.shop, focusedGeoLocation = msg.shop.latLon?.let(::Event)),
            Effects.ChangeShopInLocationInfoChildScreen(msg.shop),
        )

        is Msg.HandleLocationInfoOutput -> when (val output = msg.output) {
            is BookingMapLocationInfo.Output.OnLocationSelected -> {
                // The appearance was read before minimizing, so a choice made on the Expanded map
                // reaches the parent 300 ms later, after the animation, and at once otherwise. The
                // notice is added to the minimize step's own effects.
                val minimized = minimizeMap(state)
                withEffects(
                    minimized.state,
                    minimized.effects + Effects.NotifyParent(
                        BookingMap.Output.OnLocationSelected(output.shop),
                        delayInMs = if (appearance is AppearanceState.Expanded) MINIMIZE_DURATION_MS else 0L,
                    ),
                )
            }
        }

        // A focused shop that the new list lacks is dropped, and the sheet with it.
        is Msg.OnShopsChanged -> {
            val shops = msg.shops.data
            when {
                // While a load is running nothing changes.
                msg.shops.isLoading -> unchanged
                // A load that ends without data puts a running search back to Idle at its stored
                // spot, so the button can be tapped again.
                shops == null -> withEffects(
                    state.copy(
                        searchThisAreaState = (state.searchThisAreaState as? SearchThisAreaState.Visible.Processing)
                            ?.let { SearchThisAreaState.Visible.Idle(it.mapLocation) } ?: state.searchThisAreaState,
                    ),
                    emptySet(),
                )
                else -> {
                    // The focus survives only if a shop with the same id is in the new list, and
                    // the old Shop object is kept. For example, a focus on id 7 with new ids 3 and
                    // 9 becomes null.
                    val focused = state.focusedShop?.takeIf { focused -> shops.any { it.id == focused.id } }
                    // A search this load answered is done, so the button hides until the map moves
                    // again.
                    val searchThisArea = if (state.searchThisAreaState is SearchThisAreaState.Visible.Processing) {
                        SearchThisAreaState.Hidden
                    } else state.searchThisAreaState
                    val newState = state.copy(shops = shops, focusedShop = focused, searchThisAreaState = searchThisArea)
                    // focused is either the old shop or null, so the sheet hears only when the
                    // focus was dropped, and then gets null.
                    if (focused == state.focusedShop) withEffects(newState, emptySet())
                    else withEffect(newState, Effects.ChangeShopInLocationInfoChildScreen(focused))
                }
            }
        }

        // Moving the expanded map offers to search where it now stands.
        is Msg.OnMapPositionChanged -> when {
            // The button appears only on the expanded map, never under HiddenAlways, and not while
            // a search runs, whose stored location a move would replace.
            appearance !is AppearanceState.Expanded -> unchanged
            state.searchThisAreaState is SearchThisAreaState.HiddenAlways -> unchanged
            state.searchThisAreaState is SearchThisAreaState.Visible.Processing -> unchanged
            else -> withEffects(state.copy(searchThisAreaState = SearchThisAreaState.Visible.Idle(msg.coordinates)), emptySet())
        }

        is Msg.OnMapMoveFinished, Msg.MapReady, Msg.MapLoaded, Msg.UpdateState -> unchanged

        // A map that is ready shows the focused shop, or the first one.
        is Msg.InitMapPosition -> (state.focusedShop ?: state.shops.firstOrNull())?.latLon
            ?.let { withEffects(state.copy(focusedGeoLocation = Event(it)), emptySet()) } ?: unchanged

        is Msg.OnSearchThisAreaClicked -> when (val searchState = state.searchThisAreaState) {
            is SearchThisAreaState.Visible.Idle -> withEffect(
                state.copy(searchThisAreaState = SearchThisAreaState.Visible.Processing(searchState.mapLocation, msg.visibleRegion)),
                Effects.LoadShops(LocationFilter(recentSearch = null, latLon = msg.visibleRegion.center)),
            )
            else -> unchanged
        }

        is Msg.OnFocusOnUserLocationClicked ->
            if (state.geoLocationFetchIsInProgress) unchanged
            else withEffect(state.copy(geoLocationFetchIsInProgress = true), Effects.GetLastGeoLocation())

        is Msg.UserGeoLocationChanged -> {
            // The branches test loading, then data, then error, in that order.
            val lce = msg.geoLocationLce
            val latLon = lce.data
            val error = lce.error
            when {
                // Keeping the flag on makes OnFocusOnUserLocationClicked ignore further taps until
                // the fetch ends.
                lce.isLoading -> withEffects(state.copy(geoLocationFetchIsInProgress = true), emptySet())
                // A new Event moves the camera even to the same coordinates.
                latLon != null -> withEffects(
                    state.copy(geoLocationFetchIsInProgress = false, showCurrentLocation = true, focusedGeoLocation = Event(latLon)),
                    emptySet(),
                )
                // When the error allows asking, this runs the RequestPermissionForFocusOnUser
                // branch on a state with the flag cleared. That branch marks the request
                // InProgress and asks the global parent to show the permission screen, and a later
                // CheckPermissions input retries without asking.
                error is GeoLocationProvider.PermissionNotGrantedException && error.shouldRequestForPermission ->
                    update(Msg.RequestPermissionForFocusOnUser, state.copy(geoLocationFetchIsInProgress = false))
                else -> withEffects(state.copy(geoLocationFetchIsInProgress = false), emptySet())
            }
        }

        is Msg.RequestPermissionForFocusOnUser -> withEffect(
            state.copy(permissionRequestState = State.PermissionRequestState.InProgress),
            Effects.NotifyGlobalParent(BookingMap.GlobalOutput.ShowLocationPermissions),
        )
    }
}
