/*
 * Parcelable arguments for the time selection screen, so they can travel inside a bundle: the
 * shop, one entry per appointment, and two start flags.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.data

import android.os.Parcelable
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import kotlinx.parcelize.Parcelize

/**
 * What the time selection screen starts from: the shop and one entry per appointment.
 */
@Parcelize
data class BookingChooseTimeSelectionArgs(
    val shop: Shop,
    val apptsInfo: List<ApptInfo>,
    val showNextAvailableTimeAtStart: Boolean,
    val preventJumpToLastSelectedTimeOnStart: Boolean,
) : Parcelable {

    /**
     * The nested entry must be Parcelable too, because the outer class writes the list into its
     * own parcel.
     */
    @Parcelize
    data class ApptInfo(
        val barberInfo: SelectedBarberInfo,
        val services: List<Service>,
    ) : Parcelable
}
