package com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager

/**
 * Takes every tap on a map whose interaction is off, marker, cluster or map alike, to one handler.
 */
class InactiveListener(private val onTouch: () -> Boolean) :
    ClusterManager.OnClusterClickListener<ShopMapItem>,
    ClusterManager.OnClusterItemClickListener<ShopMapItem>,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnMapClickListener {

    /**
     * Returning true marks the tap consumed, so the map's default marker and cluster handling does
     * not run.
     */
    override fun onClusterClick(cluster: Cluster<ShopMapItem>): Boolean = onTouch()

    override fun onClusterItemClick(item: ShopMapItem): Boolean = onTouch()

    override fun onMarkerClick(marker: Marker): Boolean = onTouch()

    /**
     * A map click cannot be consumed, so onTouch's result is dropped.
     */
    override fun onMapClick(latLng: LatLng) {
        onTouch()
    }
}
