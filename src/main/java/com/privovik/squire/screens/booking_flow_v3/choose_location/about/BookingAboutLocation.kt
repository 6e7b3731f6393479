package com.privovik.squire.screens.booking_flow_v3.choose_location.about

import com.privovik.squire.data.features.shops.Shop

/**
 * The page about one location, from which the customer can choose it.
 */
object BookingAboutLocation {
    interface ParentListener {
        fun onAboutLocationOutput(output: Output)
    }

    /**
     * The only output: the customer chose this location.
     */
    sealed class Output {
        data class OnLocationSelected(val shop: Shop) : Output()
    }
}
