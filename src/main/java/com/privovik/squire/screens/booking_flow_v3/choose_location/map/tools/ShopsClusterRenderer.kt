package com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.privovik.squire.R

/**
 * Draws each shop as a brand-coloured dot, the selected shop's larger. The selected shop's name
 * shows on its marker only while the map can be used.
 */
class ShopsClusterRenderer(
    private val context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<ShopMapItem>,
) : DefaultClusterRenderer<ShopMapItem>(context, map, clusterManager) {

    private var selectedMarkerClickable = false

    fun setSelectedMarkerClickable(clickable: Boolean) {
        selectedMarkerClickable = clickable
    }

    override fun onBeforeClusterItemRendered(item: ShopMapItem, markerOptions: MarkerOptions) {
        markerOptions
            .icon(dot(item.selected))
            .title(item.shop.name.takeIf { item.selected && selectedMarkerClickable })
            .zIndex(item.zIndex)
    }

    override fun onClusterItemUpdated(item: ShopMapItem, marker: Marker) {
        marker.setIcon(dot(item.selected))
    }

    private fun dot(selected: Boolean): BitmapDescriptor {
        val size = context.resources.displayMetrics.density.let { (if (selected) 28 else 18) * it }.toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.squireBrand) }
        Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
