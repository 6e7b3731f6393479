/*
 * Reads the device location once for each collection. It emits loading, then checks the fine
 * location permission, then emits the newest fix among the enabled providers, or an error. Nothing
 * here asks for permission or waits for a fresh fix.
 */
package com.privovik.squire.data.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import com.privovik.common.trymonad.Lce
import com.privovik.features.permissions.PermissionsManager
import com.privovik.squire.data.features.common.LatLon
import kotlinx.coroutines.flow.flow

/**
 * The newest last known location of the device's location providers.
 */
class GeoLocationProviderImpl(
    val application: Application,
    private val permissionsManager: PermissionsManager,
) : GeoLocationProvider {

    override fun getLastGeoLocation(shouldRequestForPermission: Boolean) = flow {
        emit(Lce<LatLon>(null, null, true))
        // Only fine location counts here. The caller's flag travels unchanged inside the
        // exception.
        if (!permissionsManager.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            emit(Lce(GeoLocationProvider.PermissionNotGrantedException(shouldRequestForPermission), null, false))
            return@flow
        }
        val manager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = try {
            // Providers with no fix drop out, and the newest time wins: fixes at times 1000 and
            // 2000 give the one at 2000. No fixes at all gives null.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            // A SecurityException from the read is reported the same way as having no fix.
            null
        }
        emit(
            if (location == null) Lce(GeoLocationProvider.NoLocationException(), null, false)
            else Lce(null, LatLon(location.latitude, location.longitude), false)
        )
    }
}
