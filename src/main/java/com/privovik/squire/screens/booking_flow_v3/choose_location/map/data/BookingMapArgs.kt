package com.privovik.squire.screens.booking_flow_v3.choose_location.map.data

import android.os.Parcelable
import com.privovik.squire.data.features.shops.Shop
import kotlinx.parcelize.Parcelize

/**
 * What the map shows: the shops the location screen lists, or one shop.
 */
sealed class BookingMapArgs : Parcelable {
    @Parcelize
    data object AllShops : BookingMapArgs()

    /**
     * The map then shows only this shop and never subscribes to shop updates.
     */
    @Parcelize
    data class JustOneShop(val shop: Shop) : BookingMapArgs()
}
