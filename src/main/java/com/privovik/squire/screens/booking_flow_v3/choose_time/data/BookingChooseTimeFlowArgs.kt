/*
 * Parcelable input for the choose-time flow: the shop, one entry per appointment pairing a
 * selected barber with its services, and two start-up flags that the view model maps into
 * time-selection args.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.data

import android.os.Parcelable
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import kotlinx.parcelize.Parcelize

@Parcelize
data class BookingChooseTimeFlowArgs(
    val shop: Shop,
    val apptsInfo: List<ApptInfo>,
    val showNextAvailableTimeAtStart : Boolean,
    val isReschedulingMode: Boolean,
) : Parcelable {

    @Parcelize
    data class ApptInfo(
        val barberInfo: SelectedBarberInfo,
        val services: List<Service>,
    ) : Parcelable

}
