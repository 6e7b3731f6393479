package com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The contact details a customer enters on the confirm screen.
 */
object ContactInformation {
    @Parcelize
    data class State(
        val firstName: String? = null,
        val lastName: String? = null,
        val email: String? = null,
        val phone: String? = null,
    ) : Parcelable
}
