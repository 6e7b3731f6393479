package com.privovik.squire.screens.appointment_details.cancel.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The appointment to cancel; with isGroup, its order has others, and they are all cancelled.
 */
@Parcelize
data class AppointmentCancelArgs(val appointmentId: String, val isGroup: Boolean) : Parcelable
