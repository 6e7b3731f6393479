package com.privovik.common.external

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.privovik.squire.data.features.common.LatLon
import com.privovik.squire.data.features.shops.Address

/**
 * Opens the maps app with directions to a place.
 */
class MapsNavigator(private val context: Context) {
    fun navigate(latLon: LatLon, address: Address) {
        val query = Uri.encode(listOfNotNull(address.street, address.city, address.state, address.zip).joinToString(", "))
        val uri = Uri.parse("geo:${latLon.lat},${latLon.lon}?q=$query")
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
