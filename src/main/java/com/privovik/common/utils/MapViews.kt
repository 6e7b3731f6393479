package com.privovik.common.utils

import com.google.android.gms.maps.MapView

/**
 * Drops the map's markers and the listeners that lead back to the screen, before its view goes.
 */
fun MapView.cleanUp() = getMapAsync { map ->
    map.clear()
    // The listeners hold the screen; clearing them lets it be collected.
    map.setOnMarkerClickListener(null)
    map.setOnMapClickListener(null)
    map.setOnCameraIdleListener(null)
}
