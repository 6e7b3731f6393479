/*
 * Runs the home locations section as an update loop, in which each message and the current state
 * give a new state plus a set of effects. The starting state takes its shop count from the
 * repository and queues Bootstrap and SubscribeToInputs. The bootstrap result sets the filter and
 * schedules a shop load, and ShopsLoaded fills the items and notifies the parent. Search, nearby
 * and permission messages change the filter through HomeLocations.applyFilter. The
 * logoPositionHandled flag lets the parent receive a logo position only once until a reset message
 * clears it.
 */
package com.privovik.squire.screens.home.locations

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.common.trymonad.Try
import com.privovik.mvu.v2.plus
import com.privovik.mvu.v2.updOf
import com.privovik.mvu.v2.withEffects
import com.privovik.resources.Text
import com.privovik.common.network.SquireException
import logging.Logger
import javax.inject.Inject

/**
 * On restore only SubscribeToInputs is re-added, so a restored state keeps its filter and items
 * and does not run Bootstrap again.
 */
class HomeLocationsViewModel @Inject constructor(
        savedStateHandle: SavedStateHandle,
        deps: HomeLocations.Deps
) : EffektViewModel<HomeLocations.State, HomeLocations.Msg, HomeLocations.Deps>(
        updOf(
                state = HomeLocations.State(
                        shopCount = deps.shopsRepository.shopCount()
                ),
                effects = setOf(
                        HomeLocations.Effects.Bootstrap,
                        HomeLocations.Effects.SubscribeToInputs
                )
        ),
        restore = {
            it + HomeLocations.Effects.SubscribeToInputs
        },
        update = { msg, state ->
            when (msg) {
                is HomeLocations.Msg.BootstrapResult -> {
                    // The first load after bootstrap waits 2_000 ms and passes false for the
                    // addLoading flag. The filter from the result is stored first, so ShopsLoaded
                    // later reads that same filter.
                    state.copy(bootstrapping = false, filter = msg.filter) + HomeLocations.Effects.LoadShops(
                            msg.filter,
                            2_000,
                            false
                    )
                }
                // Both this message and Input.LoadLocations go through the same
                // HomeLocations.loadShops helper, so the two start a load the same way.
                HomeLocations.Msg.LoadShops -> {
                    HomeLocations.loadShops(state)
                }
                is HomeLocations.Msg.ShopsLoaded -> {
                    val filter = state.filter
                    // This is true only while a nearby lookup is processing and no logo position
                    // has been sent yet. In that case this load reports a null logo position,
                    // because FirstItemLogoPositionLoaded is ignored while nearbyProcessing is
                    // set.
                    val onNearbyButtonClick =
                            state.nearbyProcessing && !state.logoPositionHandled

                    when (val result = msg.shops) {
                        is Try.Success -> {
                            // A null list and an empty list both become an empty list, so items is
                            // never null.
                            val items = result.value.shops?.takeIf {
                                it.isNotEmpty()
                            } ?: emptyList()

                            val message = Text.PlainText(result.value.message)

                            // While filters are active the count comes from the result. With no
                            // filters it is read from the repository, which this load has filled.
                            val shopCount = if (filter.hasFilters) {
                                // With filters, a null shop list counts as 0.
                                result.value.shops?.size ?: 0
                            } else {
                                deps.shopsRepository.shopCount()
                            }

                            // LoadedLocations is sent on every successful load, and
                            // LoadedLogoPosition(null) is added only in the nearby case described
                            // above.
                            val effects = mutableSetOf<HomeLocations.Effects.NotifyParent>()
                            effects.add(HomeLocations.Effects.NotifyParent(HomeLocations.Output.LoadedLocations))
                            if (onNearbyButtonClick) {
                                effects.add(
                                        HomeLocations.Effects.NotifyParent(
                                                HomeLocations.Output.LoadedLogoPosition(null)
                                        )
                                )
                            }

                            // logoPositionHandled is only ever raised here, never cleared, so a
                            // flag set earlier by FirstItemLogoPositionLoaded survives this load.
                            updOf(
                                    state.copy(
                                            processing = false,
                                            logoPositionHandled = state.logoPositionHandled || onNearbyButtonClick,
                                            stateMessage = message,
                                            items = items,
                                            shopCount = shopCount,
                                    ),
                                    effects
                            )
                        }
                        is Try.Failure -> {
                            Logger.error("Error loading locations", result.error)

                            // Only an HttpException with code 401 counts. Other failures,
                            // including other HTTP codes, go to the branches below.
                            val is401Response = result.error.let { th ->
                                th is SquireException.HttpException && th.httpCode == 401
                            }
                            when {
                                // A 401 response leaves the state unchanged
                                is401Response -> updOf(state, emptySet())
                                // A failed search is retried once without its query. For example,
                                // a filter with a query fails with a 500, so the query is dropped,
                                // saved to the repository and reloaded at once. If that retry
                                // fails too, query is now null and the else branch clears
                                // processing and sends LoadFailed.
                                filter.query != null -> {
                                    val filterWithoutQuery = filter.copy(query = null)
                                    val newState = state.copy(
                                            filter = filterWithoutQuery
                                    )
                                    updOf(
                                            newState,
                                            setOf(
                                                    HomeLocations.Effects.UpdateLocationFilterInRepo(
                                                            filterWithoutQuery
                                                    ),
                                                    HomeLocations.Effects.LoadShops(
                                                            filter = newState.filter,
                                                            delayMillis = 0,
                                                            addLoading = false
                                                    )
                                            )
                                    )
                                }
                                else -> state.copy(
                                        processing = false
                                ) + HomeLocations.Effects.NotifyParent(
                                        HomeLocations.Output.LoadFailed(
                                                result.error
                                        )
                                )
                            }
                        }
                    }
                }
                is HomeLocations.Msg.ToggleSearch -> {
                    // With an active query, the toggle clears it and reloads. It shows loading
                    // only while no logo position has been handled. Without a query, it asks the
                    // parent to open location search instead.
                    val upd = if (state.filter.query != null) {
                        HomeLocations.applyFilter(
                                state = state,
                                filter = state.filter.copy(query = null),
                                addLoading = !state.logoPositionHandled
                        )
                    } else {
                        state + HomeLocations.Effects.NotifyParent(HomeLocations.Output.SearchLocations)
                    }
                    // The tracking event is attached in both branches, and its toMsg returns null,
                    // so it feeds no message back.
                    upd.withEffects(
                            setOf(
                                    HomeLocations.Effects.SendEvent(
                                            "home.locations.toggle_search",
                                            toMsg = { null }
                                    )
                            )
                    )
                }
                is HomeLocations.Msg.ToggleFilterByNearby -> {
                    // Turning nearby on does not filter yet. The nearby filter is set only in
                    // NearbyGeoLocationChanged, once coordinates arrive.
                    val upd = if (!state.filter.nearby) {
                        updOf(
                                state,
                                setOf(HomeLocations.Effects.GetLastGeoLocation())
                        )
                    } else {
                        // Turning nearby off clears the coordinates together with the flag, so the
                        // next load does not keep the old position.
                        HomeLocations.applyFilter(
                                state = state,
                                filter = state.filter.copy(
                                        latLon = null,
                                        nearby = false
                                ),
                                addLoading = false
                        )
                    }
                    upd.withEffects(
                            setOf(
                                    HomeLocations.Effects.SendEvent(
                                            "home.locations.toggle_nearby",
                                            toMsg = { null }
                                    )
                            )
                    )
                }
                is HomeLocations.Msg.ShowMoreLocations -> {
                    // Only effects are produced here: the parent shows the full list and the event
                    // is logged, and the state is unchanged.
                    updOf(
                            state,
                            setOf(
                                    HomeLocations.Effects.NotifyParent(HomeLocations.Output.ShowLocations),
                                    HomeLocations.Effects.SendEvent(
                                            "home.locations.show_more",
                                            toMsg = { null }
                                    )
                            )
                    )
                }
                is HomeLocations.Msg.LookUpAppointment -> {
                    updOf(
                            state,
                            setOf(
                                    HomeLocations.Effects.NotifyParent(HomeLocations.Output.LookUpAppointment),
                                    HomeLocations.Effects.SendEvent(
                                            "home.locations.lookup",
                                            toMsg = { null }
                                    )
                            )
                    )
                }
                is HomeLocations.Msg.FirstItemLogoPositionLoaded -> {
                    // The position is dropped while a nearby lookup runs, since ShopsLoaded
                    // reports null for that case. It is also dropped once one has been sent, so
                    // the parent gets it only once until a reset.
                    if (state.nearbyProcessing) {
                        updOf(state, emptySet())
                    } else {
                        if (state.logoPositionHandled) {
                            updOf(state, emptySet())
                        } else {
                            Logger.d("setLogoPosition '${msg.position}'")
                            state.copy(
                                    logoPositionHandled = true
                            ) + HomeLocations.Effects.NotifyParent(
                                    HomeLocations.Output.LoadedLogoPosition(msg.position)
                            )
                        }
                    }
                }
                is HomeLocations.Msg.ResetLoadedLogoPosition -> {
                    // Clearing the flag lets the next FirstItemLogoPositionLoaded or nearby load
                    // report a position again. Input.ResetLoadedLogoPosition does the same.
                    updOf(
                            state.copy(
                                    logoPositionHandled = false
                            ),
                            emptySet()
                    )
                }
                is HomeLocations.Msg.SelectShopForBooking -> {
                    state + HomeLocations.Effects.NotifyParent(HomeLocations.Output.SelectShopForBooking(msg.shop))
                }
                is HomeLocations.Msg.NearbyGeoLocationChanged -> {
                    // While the lookup is loading, only nearbyProcessing is raised. When it ends
                    // without coordinates, the flag is cleared and the filter stays as it was.
                    if (msg.geoLatLon.loading) {
                        updOf(state.copy(nearbyProcessing = true), emptySet())
                    } else {
                        msg.geoLatLon.value?.let { latlon ->
                            HomeLocations.applyFilter(
                                    state = state.copy(nearbyProcessing = false),
                                    filter = state.filter.copy(
                                            latLon = latlon,
                                            nearby = true
                                    ),
                                    addLoading = false
                            )
                        } ?: updOf(
                                state.copy(
                                        nearbyProcessing = false
                                ),
                                emptySet()
                        )
                    }
                }

                is HomeLocations.Msg.RequestPermissionForNearby -> {
                    // The parent is asked for permissions only from Idle. Repeated requests while
                    // InProgressForNearby change nothing.
                    if (state.permissionRequestState == HomeLocations.State.PermissionRequestState.Idle) {
                        state.copy(permissionRequestState = HomeLocations.State.PermissionRequestState.InProgressForNearby) + HomeLocations.Effects.NotifyParent(
                                HomeLocations.Output.ShowLocationPermissions
                        )
                    } else {
                        updOf(state, emptySet())
                    }
                }
                is HomeLocations.Msg.InputReceived -> {
                    when (val i = msg.input) {
                        is HomeLocations.Input.CheckPermissions -> {
                            // A permission check matters only after a nearby request. It returns
                            // to Idle and retries the geo lookup, passing false. From Idle the
                            // check is ignored.
                            when (state.permissionRequestState) {
                                HomeLocations.State.PermissionRequestState.Idle -> updOf(state, emptySet())
                                HomeLocations.State.PermissionRequestState.InProgressForNearby -> {
                                    state.copy(
                                            permissionRequestState = HomeLocations.State.PermissionRequestState.Idle
                                    ) + HomeLocations.Effects.GetLastGeoLocation(false)
                                }
                            }
                        }
                        is HomeLocations.Input.LoadLocations -> {
                            HomeLocations.loadShops(state)
                        }
                        is HomeLocations.Input.LocationsFilteredChanged -> {
                            // The filter and items come from elsewhere and are taken as they are,
                            // with no load and no change to shopCount.
                            updOf(
                                    state.copy(
                                            filter = i.filter,
                                            items = i.items
                                    ),
                                    emptySet()
                            )
                        }
                        is HomeLocations.Input.ResetLoadedLogoPosition -> {
                            updOf(
                                    state.copy(
                                            logoPositionHandled = false
                                    ),
                                    emptySet()
                            )
                        }
                        is HomeLocations.Input.SetLocationFilterWithoutReloading -> {
                            // Only the filter is replaced, and no load is started, so items stay
                            // those of the previous filter until the next load.
                            updOf(
                                    state.copy(
                                            filter = i.filter
                                    ),
                                    emptySet()
                            )
                        }
                    }
                }
                is HomeLocations.Msg.BootstrappingDone -> {
                    updOf(state.copy(bootstrapping = false), emptySet())
                }
                is HomeLocations.Msg.FixedShopWidthMeasured -> {
                    updOf(state.copy(fixedShopWidth = msg.width), emptySet())
                }
            }
        },
        deps = deps,
        savedStateHandle = savedStateHandle
)
