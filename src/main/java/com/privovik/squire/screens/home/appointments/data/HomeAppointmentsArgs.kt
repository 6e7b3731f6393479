/*
 * Carries the customer's booking summary, possibly null, which HomeAppointments.init uses as its
 * starting state.
 */
package com.privovik.squire.screens.home.appointments.data

import android.os.Parcelable
import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import kotlinx.parcelize.Parcelize

@Parcelize
data class HomeAppointmentsArgs(
    val customerBookingSummary: CustomerBookingSummary?,
) : Parcelable
