/*
 * Converts between the app's LatLon and LatLonBounds and the maps SDK's LatLng and LatLngBounds,
 * copying the fields unchanged. Bounds keep southwest first and northeast second.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map.data

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.privovik.squire.data.features.common.LatLon
import com.privovik.squire.data.features.common.LatLonBounds

/**
 * Between the app's coordinates and the maps SDK's.
 */
object BookingMapMapper {
    fun toLatLng(latLon: LatLon) = LatLng(latLon.lat, latLon.lon)

    fun toLatLon(latLng: LatLng) = LatLon(latLng.latitude, latLng.longitude)

    fun toLatLonBounds(bounds: LatLngBounds) = LatLonBounds(toLatLon(bounds.southwest), toLatLon(bounds.northeast))
}
