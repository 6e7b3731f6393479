/*
 * Draws the shop markers of a clustered Google Map. Before a marker is added it gets a
 * brand-coloured dot, the item's z-index, and a title only for the selected shop while
 * selectedMarkerClickable is on. Once the marker is added, or when its item changes, Glide fetches
 * the shop's first photo thumbnail to replace the dot. An update first puts back a dot sized for
 * the item's current selection, so a selection change shows before any image arrives. The flag is
 * read only when marker options are built, so setting it changes the titles of markers built
 * afterwards.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.privovik.squire.R

/**
 * Draws each shop as a brand-coloured dot, the selected shop's larger, until its logo (its first
 * photo) is loaded. The selected shop's name shows on its marker only while the map can be used.
 */
class ShopsClusterRenderer(
    private val context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<ShopMapItem>,
) : DefaultClusterRenderer<ShopMapItem>(context, map, clusterManager) {

    private var selectedMarkerClickable = false

    private val descriptorFactory = ShopBitmapDescriptorFactory(context)

    fun setSelectedMarkerClickable(clickable: Boolean) {
        selectedMarkerClickable = clickable
    }

    override fun onBeforeClusterItemRendered(item: ShopMapItem, markerOptions: MarkerOptions) {
        markerOptions
            .icon(dot(item.selected))
            .title(item.shop.name.takeIf { item.selected && selectedMarkerClickable })
            .zIndex(item.zIndex)
    }

    override fun onClusterItemRendered(item: ShopMapItem, marker: Marker) {
        loadLogo(item, 0)
    }

    override fun onClusterItemUpdated(item: ShopMapItem, marker: Marker) {
        marker.setIcon(dot(item.selected))
        loadLogo(item, 1)
    }

    // The logo replaces the dot once loaded, unless the shop's marker is gone by then.
    private fun loadLogo(item: ShopMapItem, kind: Int) {
        // A shop with no photo, or whose first photo has no thumbnail, keeps its dot.
        val url = item.shop.photos.firstOrNull()?.thumbnailUrl ?: return
        // The handler keeps item.selected as it was when this request began; a later change of the
        // item goes through onClusterItemUpdated, which starts a new request.
        val setLogo = LogoOrLinkHandler(MarkerLogoUpdater(this, item, kind), descriptorFactory, item.selected)
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // getMarker is asked when the bitmap arrives, not when the request starts.
                if (getMarker(item) != null) setLogo(resource)
            }

            // Nothing in this target holds the bitmap, so there is nothing to drop when Glide
            // clears it.
            override fun onLoadCleared(placeholder: Drawable?) = Unit
        })
    }

    private fun dot(selected: Boolean): BitmapDescriptor {
        // Converts dp to pixels. At density 2.0 a selected dot is 28 × 2 = 56 px and an unselected
        // one 36 px. At 2.625 an unselected one is 47.25, truncated to 47.
        val size = context.resources.displayMetrics.density.let { (if (selected) 28 else 18) * it }.toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.squireBrand) }
        // A centred circle of radius size/2 fills the square; the corners stay transparent because
        // a new ARGB_8888 bitmap starts fully transparent.
        Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
