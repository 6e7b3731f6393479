/*
 * Waits for googleMap to finish loading; when there is no map, nothing is awaited.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map

import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.awaitMapLoaded

internal suspend fun BookingMapFragment.awaitSecondMapLoaded() {
    googleMap?.awaitMapLoaded()
}
