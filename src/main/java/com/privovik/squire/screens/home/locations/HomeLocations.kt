/*
 * Holds the home locations screen's state, the messages its update reacts to, the inputs a parent
 * pushes in, the outputs it sends back, and the effects that do the work. Parent inputs travel
 * through the shared Inputs flow, which SubscribeToInputs turns into InputReceived messages.
 * Effect results come back the same way, as Msg values from Bootstrap, LoadShops and
 * GetLastGeoLocation. The last filter lives in FilterRepository: UpdateLocationFilterInRepo writes
 * it and Bootstrap reads it back. loadShops and applyFilter are the helpers that start a load and
 * set the loading flag.
 */
package com.privovik.squire.screens.home.locations

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import com.privovik.common.Point
import com.privovik.common.analytics.AnalyticsService
import com.privovik.common.trymonad.Try
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.updOf
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.data.features.common.LatLon
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.features.shops.ShopsRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * The locations on home: the brand's shops, or those near the customer or matching a search.
 */
object HomeLocations {

    /**
     * shopCount has no default and must be given. bootstrapping starts true and keeps the filters
     * layout hidden (see toUiModel) until it turns false. logoPositionHandled decides whether the
     * fragment still reports the first shop's position.
     */
    data class State(
        val shopCount: Int,
        val bootstrapping: Boolean = true,
        val filter: LocationFilter = LocationFilter(),
        val processing: Boolean = false,
        val nearbyProcessing: Boolean = false,
        val logoPositionHandled: Boolean = false,
        val stateMessage: Text = Text.PlainText(""),
        val items: List<Shop> = emptyList(),
        val fixedShopWidth: Int? = null,
        val permissionRequestState: PermissionRequestState = PermissionRequestState.Idle,
    ) {
        enum class PermissionRequestState { Idle, InProgressForNearby }
    }

    /**
     * The outcome of one LoadShops run: the shops, and a count message already resolved from the
     * plural resource.
     */
    data class ShopsResult(val shops: List<Shop>?, val message: String)

    /**
     * A location being found, then found or not.
     */
    data class GeoLatLon(val loading: Boolean, val value: LatLon?)

    /**
     * The update reacts to three kinds of message: taps from HomeLocationsFragment, results of the
     * effects below, and parent inputs wrapped as InputReceived.
     */
    sealed interface Msg {
        data class BootstrapResult(val filter: LocationFilter) : Msg
        data object LoadShops : Msg
        /**
         * Produced by LoadShops; a failure carries the repository's error unchanged.
         */
        data class ShopsLoaded(val shops: Try<ShopsResult>) : Msg
        data object ToggleSearch : Msg
        data object ToggleFilterByNearby : Msg
        data object ShowMoreLocations : Msg
        data object LookUpAppointment : Msg
        data class FirstItemLogoPositionLoaded(val position: Point) : Msg
        data object ResetLoadedLogoPosition : Msg
        data class SelectShopForBooking(val shop: Shop) : Msg
        /**
         * Produced by GetLastGeoLocation: first a loading value, then the found location or null.
         */
        data class NearbyGeoLocationChanged(val geoLatLon: GeoLatLon) : Msg
        /**
         * Produced by GetLastGeoLocation when fine location is not granted and asking is allowed.
         */
        data object RequestPermissionForNearby : Msg
        data class InputReceived(val input: Input) : Msg
        data object BootstrappingDone : Msg
        data class FixedShopWidthMeasured(val width: Int) : Msg
    }

    /**
     * Commands from the parent flow. HomeMainFlowViewModel sends LocationsFilteredChanged and
     * SetLocationFilterWithoutReloading, and sends CheckPermissions once the permissions screen
     * finishes.
     */
    sealed class Input {
        data object CheckPermissions : Input()
        data object LoadLocations : Input()
        data class LocationsFilteredChanged(val filter: LocationFilter, val items: List<Shop>) : Input()
        data object ResetLoadedLogoPosition : Input()
        data class SetLocationFilterWithoutReloading(val filter: LocationFilter) : Input()
    }

    /**
     * Sent up through NotifyParent to ParentListener. HomeMainFlowViewModel turns each into an
     * output of its own; for example, LoadFailed becomes ReservationLoadingFailed and
     * ShowLocationPermissions opens the location permission screen.
     */
    sealed class Output {
        data object LoadedLocations : Output()
        data class LoadedLogoPosition(val position: Point?) : Output()
        data class LoadFailed(val throwable: Throwable) : Output()
        data object SearchLocations : Output()
        data object ShowLocations : Output()
        data object LookUpAppointment : Output()
        data class SelectShopForBooking(val shop: Shop) : Output()
        data object ShowLocationPermissions : Output()
    }

    /**
     * replay = 1 hands the last input to a collector that starts later, so an input sent before
     * SubscribeToInputs collects is still seen. The extra buffer slot lets one more emission
     * through without waiting on a slow collector.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow(replay = 1, extraBufferCapacity = 1)

    /**
     * Implemented by HomeMainFlowViewModel, which HomeMainFlowFragment binds as this listener in
     * its scope.
     */
    interface ParentListener {
        fun onOutput(output: Output)
    }

    /**
     * The filter home last used, kept while the app runs.
     */
    class FilterRepository {
        /**
         * Volatile, so a filter written by UpdateLocationFilterInRepo on one thread is seen by
         * Bootstrap reading on another.
         */
        @Volatile
        var filter = LocationFilter()
    }

    /**
     * Built by HomeLocationsFragment.createDeps from the scope; the effects below take everything
     * they use from it.
     */
    class Deps(
        val shopsRepository: ShopsRepository,
        val filterRepository: FilterRepository,
        val inputs: Inputs,
        val parentListener: ParentListener,
        val context: Context,
        val analyticsService: AnalyticsService,
    )

    object Effects {
        /**
         * Tracks the event by name, with no properties.
         */
        data class SendEvent(val name: String, val toMsg: (Unit) -> Msg?) : Effekt<Deps, Msg> by Effekt.launch({ deps: Deps ->
            deps.analyticsService.track(name, emptyMap())
        })

        /**
         * Hands the kept filter back as BootstrapResult.
         */
        data object Bootstrap : Effekt<Deps, Msg> by Effekt.request({ deps: Deps ->
            Msg.BootstrapResult(deps.filterRepository.filter)
        })

        /**
         * Wraps each input the parent emits, including the replayed last one, as InputReceived.
         */
        data object SubscribeToInputs : Effekt<Deps, Msg> by Effekt.subscribe({ deps: Deps ->
            deps.inputs.map { Msg.InputReceived(it) }
        })

        /**
         * The effect waits out delayMillis before calling the repository. loadShops and
         * applyFilter both pass 0, and delay returns at once for 0.
         */
        data class LoadShops(val filter: LocationFilter, val delayMillis: Long, val addLoading: Boolean) :
            Effekt<Deps, Msg> by Effekt.restartable({ deps: Deps ->
                delay(delayMillis)
                // Example: 3 shops found means getQuantityString gets 3 twice, once to pick the
                // plural form for the device's language and once to fill the number in the text. A
                // failure is passed on as it is.
                Msg.ShopsLoaded(
                    when (val result = deps.shopsRepository.loadShops(filter)) {
                        is Try.Success -> Try.Success(
                            ShopsResult(
                                result.value,
                                deps.context.resources.getQuantityString(
                                    R.plurals.home_locationsFound, result.value.size, result.value.size
                                )
                            )
                        )
                        is Try.Failure -> result
                    }
                )
            })

        /**
         * Hands the output to the parent listener, built on Effekt.onMain().
         */
        data class NotifyParent(val output: Output) : Effekt<Deps, Msg> by Effekt.onMain().launch({ deps: Deps ->
            deps.parentListener.onOutput(output)
        })

        /**
         * Keeps the filter so a later Bootstrap can return it.
         */
        data class UpdateLocationFilterInRepo(val filter: LocationFilter) : Effekt<Deps, Msg> by Effekt.launch({ deps: Deps ->
            deps.filterRepository.filter = filter
        })

        /**
         * The last location the device knows. Without the permission the customer is asked for it
         * when shouldRequestForPermission, otherwise no location is found.
         */
        data class GetLastGeoLocation(val shouldRequestForPermission: Boolean = true) :
            Effekt<Deps, Msg> by Effekt.subscribe({ deps: Deps ->
                val granted = deps.context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
                when {
                    granted -> {
                        // The non-null assertion throws if the device gives no LocationManager.
                        val manager = deps.context.getSystemService(LocationManager::class.java)!!
                        // Each enabled provider is asked in turn and the first non-null last-known
                        // location is kept. The result is null when no provider has one yet.
                        val location = manager.getProviders(true).firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
                        // The loading value comes first and the final value, with loading false,
                        // second, so a consumer sees loading before the result.
                        flowOf(
                            Msg.NearbyGeoLocationChanged(GeoLatLon(true, null)),
                            Msg.NearbyGeoLocationChanged(GeoLatLon(false, location?.let { LatLon(it.latitude, it.longitude) })),
                        )
                    }
                    // Only the request message is emitted; this run yields no location value.
                    shouldRequestForPermission -> flowOf(Msg.RequestPermissionForNearby)
                    else -> flowOf(Msg.NearbyGeoLocationChanged(GeoLatLon(false, null)))
                }
            })
    }

    /**
     * Loads the shops for the current filter, showing the loading state.
     */
    fun loadShops(state: State): Upd<State, Effekt<Deps, Msg>> =
        updOf(state.copy(processing = true), setOf(Effects.LoadShops(state.filter, 0, true)))

    /**
     * Keeps the new filter and loads its shops; addLoading shows the loading state meanwhile.
     */
    fun applyFilter(state: State, filter: LocationFilter, addLoading: Boolean): Upd<State, Effekt<Deps, Msg>> =
        updOf(
            state.copy(filter = filter, processing = state.processing || addLoading),
            setOf(Effects.UpdateLocationFilterInRepo(filter), Effects.LoadShops(filter, 0, addLoading))
        )
}
