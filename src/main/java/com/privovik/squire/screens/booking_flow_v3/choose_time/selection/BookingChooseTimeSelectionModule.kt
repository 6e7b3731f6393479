/*
 * Provides the time selection's Deps through a provider, so the fragment's scope and args are read
 * when Deps is requested, not when the module is built. The arguments come from the fragment,
 * ErrorDelegate is created anew for each Deps, and every other dependency is resolved from the
 * fragment's scope.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection

import com.github.terrakok.cicerone.Router
import com.privovik.alerts.AlertShower
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.squire.data.features.times.AvailabilityTimesRepository
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.data.CurrentScreenInput
import toothpick.config.Module

/**
 * The time selection's scope: its args, and its outputs handed to the choose-time flow; the rest comes from the
 * booking flow's and the app's scopes.
 */
class BookingChooseTimeSelectionModule(fragment: BookingChooseTimeSelectionFragment) : Module() {
    init {
        bind(BookingChooseTimeSelection.Deps::class.java).toProviderInstance {
            with(fragment.scope()) {
                // The arguments are positional and must follow the order of the Deps constructor.
                BookingChooseTimeSelection.Deps(
                    fragment.chooseTimeSelectionArgs,
                    getInstance(Router::class.java),
                    ErrorDelegate(),
                    getInstance(AlertShower.Inputs::class.java),
                    getInstance(BookingChooseTimeSelection.ParentListener::class.java),
                    getInstance(BookingFlow.ToolbarInputs::class.java),
                    getInstance(AvailabilityTimesRepository::class.java),
                    getInstance(CurrentScreenInput::class.java),
                    getInstance(ConfigProvider::class.java),
                    getInstance(BookingChooseTimeSelection.Inputs::class.java),
                )
            }
        }
    }
}
