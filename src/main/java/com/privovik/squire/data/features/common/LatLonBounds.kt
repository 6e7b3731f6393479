package com.privovik.squire.data.features.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The region a map shows, from its south-west to its north-east corner.
 */
@Parcelize
data class LatLonBounds(val southwest: LatLon, val northeast: LatLon) : Parcelable {
    /**
     * The midpoint of the two corners. For example, (40, -75) and (42, -73) give (41, -74).
     */
    val center: LatLon
        get() = LatLon((southwest.lat + northeast.lat) / 2, (southwest.lon + northeast.lon) / 2)
}
