package com.privovik.squire.screens.booking_flow_v3.choose_location.flow

import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.Shop

/**
 * Choosing the shop, from the list, the search or the map; what the booking flow hears back.
 */
object BookingChooseLocationFlow {
    interface ParentListener {
        fun onChooseLocationFlowOutput(output: Output)
    }

    sealed class Output {
        data class LocationSelected(val shop: Shop) : Output()

        /**
         * Sent after each load that returns shops, with the filter that found them.
         */
        data class LocationsFilteredChanged(
            val locationFilter: LocationFilter,
            val locations: List<Shop>,
        ) : Output()

        data object BackToPreviousScreen : Output()
    }
}
