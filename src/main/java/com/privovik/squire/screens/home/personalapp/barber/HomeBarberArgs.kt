/*
 * Carries a personal app config and an optional customer booking summary as Parcelable arguments;
 * @Parcelize generates the parcel code, so both property types must themselves be parcelable.
 */
package com.privovik.squire.screens.home.personalapp.barber

import android.os.Parcelable
import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import com.privovik.squire.screens.home.personalapp.data.PersonalAppConfig
import kotlinx.parcelize.Parcelize

@Parcelize
data class HomeBarberArgs(
    val config: PersonalAppConfig,
    val customerBookingSummary: CustomerBookingSummary?,
) : Parcelable
