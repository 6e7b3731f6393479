package com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.privovik.squire.data.features.shops.Shop

/**
 * A shop's marker on the booking map; the selected one is drawn larger.
 */
class ShopMapItem(
    position: LatLng,
    val shop: Shop,
    val selected: Boolean,
) : ClusterItem {
    private val latLng = position

    override fun getPosition(): LatLng = latLng

    override fun getTitle(): String = shop.name

    override fun getSnippet(): String? = null

    /**
     * The selected shop's marker is drawn above the others where they overlap.
     */
    override fun getZIndex(): Float = if (selected) 1f else 0f
}
