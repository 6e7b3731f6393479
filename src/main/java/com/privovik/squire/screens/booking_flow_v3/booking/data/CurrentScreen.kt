/*
 * Names each step of the booking flow as a Parcelable sealed hierarchy, so the current step can
 * survive in a saved-state bundle.
 */
package com.privovik.squire.screens.booking_flow_v3.booking.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class CurrentScreen : Parcelable {
    /**
     * Only the service step carries data: a flag for the cart display.
     */
    @Parcelize
    data class ChooseService(val minimizeCart: Boolean) : CurrentScreen()

    @Parcelize
    object ChooseLocation : CurrentScreen()

    @Parcelize
    object ChooseBarber : CurrentScreen()

    @Parcelize
    object ChooseTime : CurrentScreen()

    @Parcelize
    object ThankYou : CurrentScreen()

}
