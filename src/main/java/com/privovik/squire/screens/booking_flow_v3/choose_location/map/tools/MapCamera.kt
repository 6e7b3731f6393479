package com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.clustering.ClusterManager
import com.privovik.squire.data.features.common.LatLon
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.data.BookingMapMapper

enum class MapMoveAnimMode { NO_ANIM, ANIM_DEFAULT }

private const val SHOP_ZOOM = 14f

/**
 * Points the camera at location, or else at the shop; with neither it stays. The markers are
 * clustered again for the new view and onMoved runs once the camera is there.
 */
fun GoogleMap.moveMapCameraToLocation(
    clusterManager: ClusterManager<ShopMapItem>?,
    shop: Shop?,
    location: LatLon?,
    mode: MapMoveAnimMode,
    onMoved: () -> Unit,
) {
    // Location wins over the shop. With neither, the function returns before any callback, so
    // onMoved never runs.
    val target = location ?: shop?.latLon ?: return
    // The zoom is always 14, whatever the current zoom is.
    val update = CameraUpdateFactory.newLatLngZoom(BookingMapMapper.toLatLng(target), SHOP_ZOOM)
    val moved = {
        clusterManager?.cluster()
        onMoved()
    }
    when (mode) {
        MapMoveAnimMode.NO_ANIM -> {
            moveCamera(update)
            moved()
        }
        MapMoveAnimMode.ANIM_DEFAULT -> animateCamera(update, object : GoogleMap.CancelableCallback {
            override fun onFinish() = moved()

            // A cancelled animation skips both the re-clustering and onMoved.
            override fun onCancel() = Unit
        })
    }
}
