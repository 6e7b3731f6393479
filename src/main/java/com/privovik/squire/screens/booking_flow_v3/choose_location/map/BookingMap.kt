/*
 * Holds the state, messages, inputs, outputs, dependencies and effects of a map screen in a
 * booking flow built on an MVU update loop. The map shows shops, moves between minimized and
 * expanded layouts, and can focus on the user's geolocation. Subscription effects turn each
 * emission of the shop list, the location-info child's outputs and the external Inputs into a Msg.
 * Fire-and-forget effects load shops, call the parent listeners, or send the focused shop to the
 * location-info child, and produce no Msg. AppearanceState steps the map through its slide,
 * preload, expand and minimize phases; minimizeMap is the transition shown here, and it acts only
 * from Expanded.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map

import com.github.terrakok.cicerone.Router

import android.os.Parcelable
import android.view.ViewGroup

import com.privovik.common.event.Event
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.trymonad.Lce
import com.privovik.features.permissions.PermissionsManager
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.data.features.common.LatLon
import com.privovik.squire.data.features.common.LatLonBounds
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.location.GeoLocationProvider
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.ShopsListTransientParceler
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.data.BookingMapArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.data.MapBounds
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.location_info.BookingMapLocationInfo

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith

object BookingMap {

    /**
     * appearanceState and searchThisAreaState have no defaults, so every construction must choose
     * them. The other fields start empty, unfocused, idle and hidden.
     */
    @Parcelize
    data class State(
        val uid: String,
        val args: BookingMapArgs,
        val appearanceState: AppearanceState,
        // Shops are handed over through the transient parceler instead of being written to the parcel.
        val shops: @WriteWith<ShopsListTransientParceler> List<Shop> = emptyList(),
        val focusedShop: Shop? = null,
        val focusedGeoLocation: Event<LatLon>? = null,
        val geoLocationFetchIsInProgress: Boolean = false,
        val showCurrentLocation: Boolean = false,
        val searchThisAreaState: SearchThisAreaState,
        val permissionRequestState: PermissionRequestState = PermissionRequestState.Idle,
    ) : Parcelable {
        /**
         * A "Requested" variant comes before the step that carries an Event. ExpandingRequested
         * keeps the minimized bounds, and Expanding adds the ViewGroup to expand into. Expanded
         * keeps the same bounds so that minimizing can return the map to them.
         */
        sealed class AppearanceState : Parcelable {

            @Parcelize
            object SlidingDown : AppearanceState()

            @Parcelize
            object PreloadingSnapshotsRequested : AppearanceState()

            @Parcelize
            data class PreloadingSnapshots(
                val preloadSnapshots: Event<ViewGroup>
            ) : AppearanceState()

            @Parcelize
            data class ExpandingRequested(
                val minimizedMapBoundsInWindow: MapBounds,
            ) : AppearanceState()

            @Parcelize
            data class Expanding(
                val minimizedMapBoundsInWindow: MapBounds,
                val expandMap: Event<ViewGroup>
            ) : AppearanceState()

            @Parcelize
            object Minimized : AppearanceState()

            @Parcelize
            data class Minimizing(
                val minimizeMap: Event<MapBounds>,
            ) : AppearanceState()

            /**
             * minimizeMap reads minimizedMapBoundsInWindow from here to build the Minimizing step.
             */
            @Parcelize
            data class Expanded(
                val minimizedMapBoundsInWindow: MapBounds,
            ) : AppearanceState()
        }

        /**
         * Tracks whether a location permission request is still outstanding.
         */
        sealed class PermissionRequestState : Parcelable {
            @Parcelize
            object Idle : PermissionRequestState()
            @Parcelize
            object InProgress : PermissionRequestState()
        }
    }

    /**
     * minimizeMap sets HiddenAlways, which is kept apart from plain Hidden. Visible carries the
     * map position. Processing also records the region being searched.
     */
    sealed class SearchThisAreaState : Parcelable {
        @Parcelize
        object HiddenAlways : SearchThisAreaState()
        @Parcelize
        object Hidden : SearchThisAreaState()
        sealed class Visible(
            open val mapLocation: LatLon,
        ) : SearchThisAreaState() {
            /**
             * Lets callers check for an in-flight search without matching on the subclass.
             */
            abstract val isProcessing: Boolean

            @Parcelize
            data class Idle(
                override val mapLocation: LatLon,
            ) : Visible(mapLocation) {
                /**
                 * Idle computes a constant false through a getter. Processing stores a constant
                 * true, so the flag never differs within one subclass.
                 */
                override val isProcessing: Boolean
                    get() = false
            }

            @Parcelize
            data class Processing(
                override val mapLocation: LatLon,
                val currentlyVisibleRegion: LatLonBounds,
            ) : Visible(mapLocation) {
                override val isProcessing: Boolean = true
            }
        }
    }

    /**
     * A MutableSharedFlow with default settings, wrapped so it can be injected as its own type.
     * With no replay and no buffer, emit suspends until the current subscribers take the value,
     * and a value emitted while nothing is subscribed is lost. SubscribeToInputs is what collects
     * it.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    sealed class Input {
        data class ExpandMapInNewParent(
            val mapUid: String,
            val newParentView: ViewGroup,
        ) : Input()

        object CheckPermissions : Input()

    }

    /**
     * Reaches ParentListener through the NotifyParent effect. GlobalOutput reaches
     * GlobalParentListener through NotifyGlobalParent.
     */
    sealed class Output {

        data class OnLocationSelected(val shop: Shop) : Output()
        object LocationFilterReset: Output()
    }

    interface ParentListener {
        fun onOutput(output: Output)
    }

    sealed class GlobalOutput {
        data class ChangeFragmentContainerToExpandMap(val mapUid: String) : GlobalOutput()
        object ShowLocationPermissions : GlobalOutput()
    }

    interface GlobalParentListener {
        fun onGlobalOutput(output: GlobalOutput)
    }

    /**
     * router is a plain constructor parameter, not a property, so no effect can reach it through
     * deps.
     */
    class Deps @Inject constructor(
        val args: BookingMapArgs,
        router: Router,
        val inputs: Inputs,
        val parentListener: ParentListener,
        val globalParentListener: GlobalParentListener,
        val chooseLocationShops: BookingChooseLocation.ChooseLocationShops,
        val geoLocationProvider: GeoLocationProvider,
        val permissionManager: PermissionsManager,
        val shopsRepository: ShopsRepository,
        val locationInfoInputs: BookingMapLocationInfo.Inputs,
        val locationInfoOutputs: BookingMapLocationInfo.Outputs,
        val configProvider: ConfigProvider,
    )

    object Effects {

        /**
         * Each list emitted by chooseLocationShops, wrapped in Lce, becomes Msg.OnShopsChanged.
         */
        object SubscribeToShopsUpdate : Effekt<Deps, Msg> by Effekt.effectNeverFailing({ deps: Deps ->
            deps.chooseLocationShops.map { Msg.OnShopsChanged(it) }
        })

        /**
         * Forwards every output of the location-info child as Msg.HandleLocationInfoOutput.
         */
        object SubscribeToLocationInfoOutputs : Effekt<Deps, Msg> by Effekt.effectNeverFailing({ deps: Deps ->
            deps.locationInfoOutputs.map { Msg.HandleLocationInfoOutput(it) }
        })

        object SubscribeToInputs : Effekt<Deps, Msg> by Effekt.effectNeverFailing({ deps: Deps ->
            deps.inputs.map { Msg.HandleInput(it) }
        })

        /**
         * Only starts the load and produces no Msg. Because it is a data class, two LoadShops with
         * equal filters compare equal. Put into the same effect set, they collapse into one.
         */
        data class LoadShops(val locationFilter: LocationFilter) : Effekt<Deps, Msg> by Effekt.effectFireAndForget({ deps: Deps ->
            deps.shopsRepository.loadShops(locationFilter)
        })

        /**
         * delayInMs defaults to 0, and then delay returns at once.
         */
        data class NotifyParent(
            val output: BookingMap.Output,
            val delayInMs: Long = 0L,
        ) : Effekt<Deps, Msg> by Effekt.effectFireAndForget({ deps: Deps ->
            delay(delayInMs)
            // delay is cancellable. If the effect is cancelled during the wait, the parent is
            // never notified.
            deps.parentListener.onOutput(output)
        })

        data class NotifyGlobalParent(
            val output: BookingMap.GlobalOutput,
        ) : Effekt<Deps, Msg> by Effekt.effectFireAndForget({ deps: Deps ->
            deps.globalParentListener.onGlobalOutput(output)
        })

        /**
         * shop may be null, and it is passed to the child as is.
         */
        data class ChangeShopInLocationInfoChildScreen(val shop: Shop?) : Effekt<Deps, Msg>
                by Effekt.effectFireAndForget({ deps: Deps ->
                    deps.locationInfoInputs.emit(BookingMapLocationInfo.Input.ChangeShop(shop))
                })

        /**
         * Asks for permission by default. Every Lce the provider emits becomes
         * Msg.UserGeoLocationChanged, whatever its state.
         */
        data class GetLastGeoLocation(
            val shouldRequestForPermission: Boolean = true
        ) : Effekt<Deps, Msg> by Effekt.effectNeverFailing({ deps: Deps ->
            deps.geoLocationProvider.getLastGeoLocation(shouldRequestForPermission)
                .map { Msg.UserGeoLocationChanged(it) }
        })
    }

    sealed class Msg {
        object OnMapExpanded : Msg()
        object OnMapMoveFinished : Msg()
        object OnMapMinimized : Msg()
        data class UserGeoLocationChanged(val geoLocationLce: Lce<LatLon>) : Msg()
        object OnFocusOnUserLocationClicked : Msg()
        data class OnSearchThisAreaClicked(val visibleRegion: LatLonBounds) : Msg()
        data class OnMapClicked(val mapBoundsInWindow: MapBounds) : Msg()
        data class OnMapPositionChanged(val coordinates: LatLon) : Msg()
        data class OnShopsChanged(val shops: Lce<List<Shop>>) : Msg()
        object OnSnapshotsPreloaded : Msg()
        data class HandleInput(val input: Input) : Msg()
        data class FocusOnShop(val shop: Shop) : Msg()
        object RequestPermissionForFocusOnUser : Msg()

        data class HandleLocationInfoOutput(
            val output: BookingMapLocationInfo.Output,
        ) : Msg()

        object OnBackClicked : Msg()

        // The map view's own steps: its map exists, its tiles loaded, its camera is to be placed
        // and its state shown again.
        object MapReady : Msg()
        object MapLoaded : Msg()
        object InitMapPosition : Msg()
        object UpdateState : Msg()
    }

    /**
     * Only Expanded leads to a change. The map moves to Minimizing with the bounds it was expanded
     * from, and "search this area" is hidden for good. The result carries no effects.
     */
    fun minimizeMap(
        state: State
    ): Upd<State, Effekt<Deps, Msg>> = when (val appearanceState = state.appearanceState) {
        is State.AppearanceState.Expanded -> {
            state.copy(
                appearanceState = State.AppearanceState.Minimizing(
                    minimizeMap = Event(appearanceState.minimizedMapBoundsInWindow)
                ),
                focusedGeoLocation = when (val args = state.args) {
                    is BookingMapArgs.JustOneShop -> {
                        // If the shop has coordinates, they become a new Event, for example
                        // Event(latLon). If latLon is null, let returns null and the focus is
                        // cleared.
                        args.shop.latLon?.let(::Event)
                    }
                    is BookingMapArgs.AllShops -> {
                        state.focusedGeoLocation
                    }
                },
                searchThisAreaState = SearchThisAreaState.HiddenAlways
            ) withEffects setOf()
        }
        is State.AppearanceState.Expanding -> {
            // Every other appearance step is returned unchanged with no effects, so a minimize
            // request during an animation or while already minimized does nothing. The when has no
            // else branch, so adding an AppearanceState forces a decision here.
            state withEffects setOf()
        }
        is State.AppearanceState.Minimizing -> {
            state withEffects setOf()
        }
        State.AppearanceState.Minimized -> {
            state withEffects setOf()
        }
        State.AppearanceState.SlidingDown -> {
            state withEffects setOf()
        }
        State.AppearanceState.PreloadingSnapshotsRequested -> {
            state withEffects setOf()
        }
        is State.AppearanceState.PreloadingSnapshots -> {
            state withEffects setOf()
        }
        is State.AppearanceState.ExpandingRequested -> {
            state withEffects setOf()
        }
    }
}
