package com.privovik.squire.screens.booking_flow_v3.choose_location.main

import android.os.Parcel
import com.privovik.squire.data.features.shops.Shop
import kotlinx.parcelize.Parceler

/**
 * Leaves the shops out of a saved state: they are loaded again when the screen comes back, so a
 * restored state reads an empty list.
 */
object ShopsListTransientParceler : Parceler<List<Shop>> {
    override fun create(parcel: Parcel): List<Shop> = emptyList()

    /**
     * Nothing is written here, so create must read nothing back. A write added here needs a
     * matching read.
     */
    override fun List<Shop>.write(parcel: Parcel, flags: Int) = Unit
}
