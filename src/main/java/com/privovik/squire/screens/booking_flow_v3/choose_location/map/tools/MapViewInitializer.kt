package com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools

import android.content.Context
import com.google.android.gms.maps.MapView
import com.privovik.maps.PlayServicesMapsStandIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Creates and destroys one MapView the first time it is asked, so the maps SDK is loaded before
 * the booking map shows; without Play services it puts the stand-in renderer in their place. The
 * flag is set only after the create-and-destroy cycle returns.
 */
class MapViewInitializer(private val context: Context) {
    var isInitialized = false

    suspend fun initMapView() {
        if (isInitialized) return
        // MapView must be built on the main thread, while callers may suspend from any dispatcher.
        withContext(Dispatchers.Main) {
            useStandInWithoutPlayServices(context)
            MapView(context).apply {
                // The bundle is null, so no saved map state is restored for this temporary view.
                onCreate(null)
                onDestroy()
            }
            isInitialized = true
        }
    }

    companion object {
        // Without the Play services app (under Robolectric) the maps SDK draws through the stand-in.
        fun useStandInWithoutPlayServices(context: Context) {
            // getPackageInfo throws when the package is absent. Any failure here counts as having
            // no Play services.
            if (runCatching { context.packageManager.getPackageInfo("com.google.android.gms", 0) }.isFailure)
                PlayServicesMapsStandIn.install()
        }
    }
}
