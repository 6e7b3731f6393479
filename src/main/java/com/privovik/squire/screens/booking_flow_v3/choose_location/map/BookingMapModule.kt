/*
 * Builds the map's dependency bundle from the fragment's args, two sheet flows and instances
 * looked up in the fragment's scope. The sheet's input and output flows are created once per
 * module and bound as instances. The map's Deps and the sheet fragment, which asks the map
 * fragment's scope for them, therefore share one pair. The Deps provider runs on each request and
 * finds the parent listener at that moment by walking up the fragment's ancestors.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map

import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.features.permissions.PermissionsManager
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.location.GeoLocationProvider
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.location_info.BookingMapLocationInfo
import toothpick.config.Module

/**
 * The map's scope: its args, the sheet's inputs and outputs, and its parent, the nearest enclosing
 * screen whose loop hears the map; the rest comes from the scopes above (the booking flow's map
 * inputs and global listener, the location list's shops).
 */
class BookingMapModule(fragment: BookingMapFragment) : Module() {
    init {
        // The pair is bound as instances rather than made per request, so both sides talk over the
        // same flows.
        val locationInfoInputs = BookingMapLocationInfo.Inputs()
        val locationInfoOutputs = BookingMapLocationInfo.Outputs()
        bind(BookingMapLocationInfo.Inputs::class.java).toInstance(locationInfoInputs)
        bind(BookingMapLocationInfo.Outputs::class.java).toInstance(locationInfoOutputs)
        bind(BookingMap.Deps::class.java).toProviderInstance {
            // The walk starts at the direct parent, and the first ancestor whose view model
            // implements BookingMap.ParentListener wins, as BookingChooseLocationViewModel does.
            // firstNotNullOf throws when none qualifies, so the map must sit inside such a screen.
            val parent = generateSequence(fragment.parentFragment) { it.parentFragment }
                .firstNotNullOf { (it as? EffektFragment<*, *, *>)?.viewModel as? BookingMap.ParentListener }
            with(fragment.scope()) {
                BookingMap.Deps(
                    fragment.args,
                    getInstance(Router::class.java),
                    getInstance(BookingMap.Inputs::class.java),
                    parent,
                    getInstance(BookingMap.GlobalParentListener::class.java),
                    getInstance(BookingChooseLocation.ChooseLocationShops::class.java),
                    getInstance(GeoLocationProvider::class.java),
                    getInstance(PermissionsManager::class.java),
                    getInstance(ShopsRepository::class.java),
                    locationInfoInputs,
                    locationInfoOutputs,
                    getInstance(ConfigProvider::class.java),
                )
            }
        }
    }
}
