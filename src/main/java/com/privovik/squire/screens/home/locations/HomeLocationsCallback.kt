package com.privovik.squire.screens.home.locations

import com.privovik.common.Point
import com.privovik.squire.data.features.shops.Shop

/**
 * Forwards list callbacks to the fragment: kind 0 selects a shop for booking,
 * any other kind reports the first item's logo position.
 */
class HomeLocationsCallback(private val fragment: HomeLocationsFragment,
                            private val kind: Int) : (Any?) -> Unit {
    /**
     * The cast depends on kind. Kind 0 must be given a Shop and any other kind a Point, or a
     * ClassCastException is thrown.
     */
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> selectShop(it as Shop)
            else -> setLogoPosition(it as Point)
        }
    }

    private fun selectShop(shop: Shop) {
        fragment.dispatch(HomeLocations.Msg.SelectShopForBooking(shop = shop))
    }

    private fun setLogoPosition(point: Point) {
        fragment.dispatch(HomeLocations.Msg.FirstItemLogoPositionLoaded(point))
    }
}
