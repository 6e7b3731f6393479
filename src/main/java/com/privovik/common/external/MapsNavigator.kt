package com.privovik.common.external

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.privovik.squire.data.features.common.LatLon
import com.privovik.squire.data.features.shops.Address

/**
 * Opens the device's maps app with directions to a place: to its coordinates when known, else to
 * its address; with neither, nothing opens.
 */
class MapsNavigator(private val context: Context) {
    fun navigate(latLon: LatLon?, address: Address?) {
        val destination = when {
            // Coordinates win over the address when both are given.
            latLon != null -> "${latLon.lat},${latLon.lon}"
            // Missing parts are skipped, so a street and city alone give "Main St, Springfield".
            address != null -> listOfNotNull(address.street, address.city, address.state, address.zip).joinToString(", ")
            else -> return
        }
        // The destination is encoded so commas and spaces survive in the query.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(destination))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
