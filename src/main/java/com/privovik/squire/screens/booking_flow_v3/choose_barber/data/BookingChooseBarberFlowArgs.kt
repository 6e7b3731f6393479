package com.privovik.squire.screens.booking_flow_v3.choose_barber.data

import android.os.Parcelable
import com.privovik.squire.data.features.shops.Shop
import kotlinx.parcelize.Parcelize

/**
 * isAddingGuest is set when the barber is for another guest's appointment in the same booking.
 */
@Parcelize
data class BookingChooseBarberFlowArgs(
    val shop: Shop,
    val isAddingGuest: Boolean = false,
) : Parcelable
