/*
 * Holds the state, messages, effects and update functions of an MVU screen where a shop location
 * is picked for booking, through a list, a search screen or a map. Logic functions take the
 * current State and return a new State plus a set of Effekt values. Each effect runs a function on
 * Deps, such as loading shops or notifying the parent, and produces Msg values. Launch comes
 * first: it builds the initial State and starts the bootstrap and the long-running subscriptions
 * to parent inputs and to the shared shops flow. Results leave the screen as Output values passed
 * to ParentListener.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.main

import android.os.Parcelable
import android.os.SystemClock
import com.privovik.common.external.MapsNavigator
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.presentation.mvu.CanBeThrottledByTimestampMsg
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.trymonad.Lce
import com.privovik.common.utils.AssertionException
import com.privovik.features.permissions.PermissionsManager
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.updateWith
import com.privovik.mvu.v2.updateWithEffect
import com.privovik.squire.android.app.FeatureConfig
import com.privovik.squire.data.features.common.LatLon
import com.privovik.squire.data.features.search.storage.RecentSearch
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.Address
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.location.GeoLocationProvider
import com.privovik.squire.screens.booking_flow_v3.booking.BookingOverlay
import com.privovik.squire.screens.booking_flow_v3.choose_location.data.BookingChooseLocationFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearch
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearchFragment
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import logging.Logger
import com.github.terrakok.cicerone.Router
import screens.ScreenDestination

object BookingChooseLocation {

    enum class Item {
        NEARBY_AND_SEARCH, MAP
    }

    // ------------------------------------------------------------
    // Dependencies
    // ------------------------------------------------------------

    class Deps @Inject constructor(
        val args: BookingChooseLocationFlowArgs,
        val shopsRepository: ShopsRepository,
        val geoLocationProvider: GeoLocationProvider,
        val parentListener: ParentListener,
        val inputs: Inputs,
        val mapsNavigator: MapsNavigator,
        val router: Router,
        @BookingOverlay val overlayRouter: Router,
        val permissionManager: PermissionsManager,
        val chooseLocationShops: ChooseLocationShops,
        val configProvider: ConfigProvider,
    )

    /**
     * Holds the current shops result and starts as Lce.loading(), so a collector that subscribes
     * before any load finishes first sees loading rather than an empty list. As a StateFlow it
     * keeps only the latest value and skips a value equal to the current one.
     */
    class ChooseLocationShops :
        MutableStateFlow<Lce<List<Shop>>> by MutableStateFlow(Lce.loading())

    sealed class Input {
        data class OnLocationSelected(val shopId: String) : Input()
        data object CheckPermissions : Input()
    }

    interface ParentListener {
        fun set(output: Output)
    }

    /**
     * Carries messages from the parent into this screen. MutableSharedFlow() with default
     * arguments has no replay and no buffer, so an Input emitted while nothing collects is
     * dropped. Collection starts with the SubscribeToInputs effect from launch.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    /**
     * Events sent up through ParentListener.set, which the NotifyParent effect carries.
     */
    sealed class Output {
        data class LocationsFilteredChanged(
            val locationFilter: LocationFilter,
            val locations: List<Shop>,
        ) : Output()

        data class LocationSelected(val shop: Shop) : Output()
        data object BackToPreviousScreen : Output()
        data object ShowLocationPermissions : Output()
    }

    /**
     * Parcelable so it can be saved and restored, with the shops list written through
     * ShopsListTransientParceler instead of default parceling. The loading field defaults to true,
     * and launch does not override it.
     */
    @Parcelize
    data class State(
        val useMaps: Boolean = true,
        val loading: Boolean = true,
        val nearbyLocationLoading: Boolean = false,
        val error: Throwable? = null,
        @TypeParceler<List<Shop>, ShopsListTransientParceler>
        val shops: List<Shop> = emptyList(),
        val shouldOpenSearchOnShopsResult: Boolean = false,
        val selectedShop: Shop? = null,
        val searchIsExpanded: Boolean = false,
        val searchRecentSearchesCount: Int? = null,
        val locationFilter: LocationFilter = LocationFilter(),
        val brandShopsCount: Int = 0,
        val permissionRequestState: PermissionRequestState = PermissionRequestState.Idle,
        val isFlagship: Boolean = false,
    ) : Parcelable {

        @Parcelize
        sealed class PermissionRequestState : Parcelable {
            @Parcelize
            data object Idle : PermissionRequestState()

            @Parcelize
            data object InProgressForNearby : PermissionRequestState()
        }
    }

    sealed interface Msg {

        data object OnViewCreated : Msg

        /**
         * User messages extend CanBeThrottledByTimestampMsg so they can be throttled by creation
         * time. Those that override createdAt stamp it at construction with
         * SystemClock.elapsedRealtime(), which counts from boot and does not move with wall-clock
         * changes.
         */
        sealed class UserAction :
            CanBeThrottledByTimestampMsg(),
            Msg

        data class OnLocationClicked(val shopId: String) : UserAction()
        data class OnGetDirectionsClicked(val shopId: String) : UserAction()
        /**
         * This is a plain Msg and not a UserAction, so shops results are never throttled.
         */
        data class OnShopsChanged(val result: Lce<List<Shop>>) : Msg
        data class OnAboutLocationClicked(val shopId: String) : UserAction()
        data class OnBackClicked(override val createdAt: Long = SystemClock.elapsedRealtime()) : UserAction()
        data class OnSearchClosed(override val createdAt: Long = SystemClock.elapsedRealtime()) : UserAction()
        data class OnSearchToggled(override val createdAt: Long = SystemClock.elapsedRealtime()) : UserAction()
        data class OnNearbyToggled(override val createdAt: Long = SystemClock.elapsedRealtime()) : UserAction()
        data object RequestPermissionForNearby : Msg

        data class LocationSearchOutput(val output: LocationSearch.Output) : Msg
        data class SetNewSearchFilter(val searchFilter: RecentSearch) : Msg
        data class BookingMapOutput(val output: BookingMap.Output) : Msg
        data class SetLocationFilterAndLoadShops(val locationFilter: LocationFilter) : Msg
        data object LoadShops : Msg
        data class NearbyGeoLocationChanged(val geoLocationLce: Lce<LatLon>) : Msg
        /**
         * Wraps a parent Input so it enters the same update loop as screen messages.
         */
        data class Input(val input: BookingChooseLocation.Input) : Msg
    }

    // ------------------------------------------------------------
    // Effects
    // ------------------------------------------------------------

    internal object Effects {

        /**
         * Built with Effekt.initial and run from launch. As a data class, two instances with equal
         * args compare equal.
         */
        data class Bootstrap(val args: BookingChooseLocationFlowArgs) : Effekt<Deps, Msg> by Effekt.initial({
            it.bootstrap(args)
        })

        /**
         * These are objects, so each effect has a single instance, and launch puts both in one set
         * with Bootstrap.
         */
        object SubscribeToInputs : Effekt<Deps, Msg> by Effekt.longRunning({ it.subscribeToInputs() })
        object SubscribeToShopsUpdate : Effekt<Deps, Msg> by Effekt.longRunning({ it.subscribeToShopsUpdate() })

        data class ProceedWithSelectedShop(val selectedShop: Shop) : Effekt<Deps, Msg> by Effekt.action({
            it.proceedWithSelectedShop(selectedShop)
        })

        data class LoadShops(val locationFilter: LocationFilter) : Effekt<Deps, Msg> by Effekt.action({
            it.loadShops(locationFilter)
        })

        data class NotifyParent(val output: Output) : Effekt<Deps, Msg> by Effekt.action({
            it.notifyParent(output)
        })

        data class OpenMapNavigatorWithDirections(
            val latLon: LatLon?,
            val address: Address?
        ) : Effekt<Deps, Msg> by Effekt.onMainThread({
            it.openMapNavigatorWithDirections(latLon, address)
        })

        data class UpdateCachedLocationFilter(
            val locationFilter: LocationFilter
        ) : Effekt<Deps, Msg> by Effekt.action({
            it.updateCachedLocationFilter(locationFilter)
        })

        /**
         * The flag goes straight to getLastGeoLocation and defaults to true.
         */
        data class GetLastGeoLocation(
            val shouldRequestForPermission: Boolean = true
        ) : Effekt<Deps, Msg> by Effekt.longRunning({
            it.getLastGeoLocation(shouldRequestForPermission)
        })
    }

    // ------------------------------------------------------------
    // Logic
    // ------------------------------------------------------------

    internal object Logic {

        /**
         * Builds the first State from three sources. The brand shop count is read synchronously
         * from shopsRepository.brandShopsStorage, the BRAND_SHOPS feature flag sets useMaps, and
         * args.shouldOpenSearch sets shouldOpenSearchOnShopsResult. All other fields keep their
         * defaults: loading true, no selected shop, collapsed search and a default LocationFilter.
         */
        fun launch(args: BookingChooseLocationFlowArgs, shopsRepository: ShopsRepository, configProvider: ConfigProvider): Upd<State, Effekt<Deps, Msg>> {
            val brandShopsCount = shopsRepository.brandShopsStorage.count()
            val useMaps = FeatureConfig.BRAND_SHOPS.isEnabled(configProvider)

            val state = State(
                useMaps = useMaps,
                shouldOpenSearchOnShopsResult = args.shouldOpenSearch,
                brandShopsCount = brandShopsCount
            )

            val effects = setOf(
                Effects.Bootstrap(args),
                Effects.SubscribeToInputs,
                Effects.SubscribeToShopsUpdate,
            )

            return updateWith(state, effects)
        }

        /**
         * Only an expanded search is closed. Closing collapses the flag and pops the search screen
         * off the overlay router with Exit. When search is already collapsed, the same state comes
         * back with no effects, so a repeated close does nothing.
         */
        fun onSearchClosed(state: State): Upd<State, Effekt<Deps, Msg>> {
            return if (state.searchIsExpanded) {
                updateWithEffect(
                    state.copy(
                        searchIsExpanded = false
                    ),
                    NavigationEffects.Exit<Deps, Msg> { overlayRouter }
                )
            } else updateWith(state, emptySet())
        }

        // Clears an active nearby filter first; otherwise opens the search screen.
        fun onSearchToggled(state: State): Upd<State, Effekt<Deps, Msg>> {
            if (state.searchIsExpanded) {
                return onSearchClosed(state)
            }

            val currentFilter = state.locationFilter

            // Example: with searchIsExpanded false and a filter whose latLon is set, the first
            // toggle returns latLon null and loading true, plus cache-update and load effects,
            // while search stays closed. Only a second toggle then opens it.
            if (currentFilter.latLon != null) {
                return onLocationSelectedByGeo(state, currentFilter.copy(latLon = null))
            }

            // This is reached only with search collapsed and no latLon in the filter. The flag is
            // set together with the navigation, so the next toggle or close treats search as
            // expanded and exits it.
            return updateWithEffect(
                state.copy(searchIsExpanded = true),
                NavigationEffects.NavigateTo<Deps, Msg>(
                    ScreenDestination(creator = { LocationSearchFragment() }),
                    false
                ) { overlayRouter }
            )
        }

        fun onLocationSelected(state: State, shopId: String): Upd<State, Effekt<Deps, Msg>> {
            // Looks the id up only among shops already held in state and takes the first match.
            val shop = state.shops.firstOrNull { it.id == shopId }

            if (shop != null) {
                return updateWithEffect(
                    state.copy(selectedShop = shop),
                    Effects.ProceedWithSelectedShop(shop)
                )
            } else {
                // An id missing from state.shops leaves the state unchanged and starts no effect.
                // It is logged as a non-fatal error rather than thrown.
                val error = AssertionException("Failed requirement")
                Logger.nonFatal(error)
                return updateWith(state, emptySet())
            }
        }

        fun onLocationSelectedByGeo(
            state: State,
            locationFilter: LocationFilter
        ): Upd<State, Effekt<Deps, Msg>> {
            // Drops any previous selection and sets loading before new shops arrive, so a shop
            // from the old result does not stay selected under the new filter. The same filter
            // instance goes both to UpdateCachedLocationFilter and to LoadShops.
            return updateWith(
                state.copy(
                    loading = true,
                    selectedShop = null,
                    searchIsExpanded = false,
                    locationFilter = locationFilter
                ),
                setOf(
                    Effects.UpdateCachedLocationFilter(locationFilter),
                    Effects.LoadShops(locationFilter)
                )
            )
        }
    }
}
