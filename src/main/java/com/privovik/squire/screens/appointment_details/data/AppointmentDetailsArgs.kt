package com.privovik.squire.screens.appointment_details.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Which order the details screen shows: a sale order, or the order an appointment belongs to.
 */
sealed class AppointmentDetailsArgs : Parcelable {
    /**
     * Both kinds are Parcelable, so the chosen id survives in the fragment's arguments.
     */
    @Parcelize
    data class SaleOrderId(val saleOrderId: String) : AppointmentDetailsArgs()

    @Parcelize
    data class AppointmentId(val appointmentId: String) : AppointmentDetailsArgs()
}
