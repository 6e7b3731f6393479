package com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools

import com.google.android.gms.maps.model.BitmapDescriptor

/**
 * What a shop's marker shows in place of its dot: the shop's logo, loaded from the network.
 */
sealed class ShopMapLogo {
    /**
     * Holds a marker icon that is already built from a loaded logo.
     */
    data class NetworkMapLogo(val descriptor: BitmapDescriptor) : ShopMapLogo()
}
