/*
 * A latitude and longitude pair that can be passed between Android components as a Parcelable.
 */
package com.privovik.squire.data.features.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LatLon(val lat: Double, val lon: Double) : Parcelable
