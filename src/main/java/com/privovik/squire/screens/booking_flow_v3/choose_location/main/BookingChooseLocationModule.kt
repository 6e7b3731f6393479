/*
 * Binds the location list's Deps and shared shop holder into its scope. The args come from the
 * fragment's arguments; everything else Deps needs is looked up in the fragment's scope when Deps
 * is asked for. The ParentListener passed into Deps maps the list's outputs onto the flow's,
 * except the permissions request, which opens the permissions screen on the overlay router.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.main

import com.github.terrakok.cicerone.Router
import com.privovik.common.external.MapsNavigator
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.features.permissions.PermissionsManager
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.location.GeoLocationProvider
import com.privovik.squire.screens.booking_flow_v3.booking.BookingOverlay
import com.privovik.squire.screens.booking_flow_v3.choose_location.data.BookingChooseLocationFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.flow.BookingChooseLocationFlow
import com.privovik.squire.screens.permissions.FlagshipPermission
import toothpick.config.Module

/**
 * The location list's scope: its args, the shops it shares with the map, and its outputs handed
 * on to the booking flow; the rest comes from the scopes above.
 */
class BookingChooseLocationModule(fragment: BookingChooseLocationFragment) : Module() {
    init {
        // Without stored args the list starts with search closed and no shop whose cart was left.
        val args = fragment.arguments?.getParcelable<BookingChooseLocationFlowArgs>(FragmentArgumentDelegate.ARGS_KEY)
            ?: BookingChooseLocationFlowArgs(shouldOpenSearch = false)
        // One holder per module, bound in the scope and also passed into Deps, so both hold the
        // same instance.
        val shops = BookingChooseLocation.ChooseLocationShops()
        bind(BookingChooseLocation.ChooseLocationShops::class.java).toInstance(shops)
        // The provider's body runs when Deps is requested, so the scope lookups happen then, not
        // while the module is built.
        bind(BookingChooseLocation.Deps::class.java).toProviderInstance {
            with(fragment.scope()) {
                // The overlay's router, named by BookingOverlay's class name; it serves both the
                // permissions screen and Deps' overlayRouter argument.
                val overlayRouter = getInstance(Router::class.java, BookingOverlay::class.java.name)
                val flow = getInstance(BookingChooseLocationFlow.ParentListener::class.java)
                // Arguments follow Deps' constructor order; the unnamed Router and the overlay
                // router are separate lookups.
                BookingChooseLocation.Deps(
                    args,
                    getInstance(ShopsRepository::class.java),
                    getInstance(GeoLocationProvider::class.java),
                    object : BookingChooseLocation.ParentListener {
                        // Exhaustive over the list's outputs; the first three become the flow
                        // output of the same name.
                        override fun set(output: BookingChooseLocation.Output) = when (output) {
                            is BookingChooseLocation.Output.LocationSelected ->
                                flow.onChooseLocationFlowOutput(BookingChooseLocationFlow.Output.LocationSelected(output.shop))
                            is BookingChooseLocation.Output.LocationsFilteredChanged -> flow.onChooseLocationFlowOutput(
                                BookingChooseLocationFlow.Output.LocationsFilteredChanged(output.locationFilter, output.locations)
                            )
                            is BookingChooseLocation.Output.BackToPreviousScreen ->
                                flow.onChooseLocationFlowOutput(BookingChooseLocationFlow.Output.BackToPreviousScreen)
                            // The booking flow hears back from the permissions screen and sends CheckPermissions.
                            is BookingChooseLocation.Output.ShowLocationPermissions ->
                                overlayRouter.navigateTo(Screens.AskPermissions(FlagshipPermission.LOCATION))
                        }
                    },
                    getInstance(BookingChooseLocation.Inputs::class.java),
                    getInstance(MapsNavigator::class.java),
                    getInstance(Router::class.java),
                    overlayRouter,
                    getInstance(PermissionsManager::class.java),
                    shops,
                    getInstance(ConfigProvider::class.java),
                )
            }
        }
    }
}
