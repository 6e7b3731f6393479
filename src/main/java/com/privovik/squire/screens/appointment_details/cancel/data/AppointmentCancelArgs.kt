package com.privovik.squire.screens.appointment_details.cancel.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The appointment to cancel; isPartOfGroup tells the customer that the order has others.
 */
@Parcelize
data class AppointmentCancelArgs(val appointmentId: String, val isPartOfGroup: Boolean) : Parcelable
