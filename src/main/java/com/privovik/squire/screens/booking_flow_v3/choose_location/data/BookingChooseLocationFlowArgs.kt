package com.privovik.squire.screens.booking_flow_v3.choose_location.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * shouldOpenSearch opens the search once the shops are listed.
 * shopIdWithCart names a shop whose cart the customer left and can go back to.
 */
@Parcelize
data class BookingChooseLocationFlowArgs(
    val shouldOpenSearch: Boolean,
    val shopIdWithCart: String? = null,
) : Parcelable
