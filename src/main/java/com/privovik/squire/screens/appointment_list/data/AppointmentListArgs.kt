/*
 * Fragment argument carrying the summary the list starts from; a null summary starts an empty
 * list.
 */
package com.privovik.squire.screens.appointment_list.data

import android.os.Parcelable
import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppointmentListArgs(val customerBookingSummary: CustomerBookingSummary?) : Parcelable
