/*
 * Yields null without suspending when googleMap is null; otherwise it returns Unit once the map
 * has finished loading.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map

import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.awaitMapLoaded

internal suspend fun BookingMapFragment.preloadMapSnapshotsLoad(): Unit? {
    val map = googleMap ?: return null
    map.awaitMapLoaded()
    return Unit
}
