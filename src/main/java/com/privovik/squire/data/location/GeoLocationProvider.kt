package com.privovik.squire.data.location

import com.privovik.common.trymonad.Lce
import com.privovik.squire.data.features.common.LatLon
import kotlinx.coroutines.flow.Flow

/**
 * Where the device is: loading, then the last known location, or an error. Without the location
 * permission the error is PermissionNotGrantedException, and nothing is asked here:
 * shouldRequestForPermission tells the caller whether it should ask the customer next.
 */
interface GeoLocationProvider {
    fun getLastGeoLocation(shouldRequestForPermission: Boolean): Flow<Lce<LatLon>>

    /**
     * Carries the caller's own flag back, so whoever collects the error can decide to ask without
     * keeping the flag itself.
     */
    class PermissionNotGrantedException(val shouldRequestForPermission: Boolean) :
        Exception("Location permission not granted")

    /**
     * The permission is held, but no enabled provider has a last known location, or reading one
     * threw.
     */
    class NoLocationException : Exception("No last known location")
}
