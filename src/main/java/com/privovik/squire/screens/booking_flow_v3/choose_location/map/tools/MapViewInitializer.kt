package com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools

import android.content.Context
import com.google.android.gms.maps.MapView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Creates and destroys one MapView the first time it is asked, so the maps SDK is loaded before
 * the booking map shows. The flag is set only after the create-and-destroy cycle returns.
 */
class MapViewInitializer(private val context: Context) {
    var isInitialized = false

    suspend fun initMapView() {
        if (isInitialized) return
        withContext(Dispatchers.Main) {
            MapView(context).apply {
                onCreate(null)
                onDestroy()
            }
            isInitialized = true
        }
    }
}
