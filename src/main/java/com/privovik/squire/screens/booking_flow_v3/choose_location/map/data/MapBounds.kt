package com.privovik.squire.screens.booking_flow_v3.choose_location.map.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Where the minimized map stands in the window, in pixels.
 */
@Parcelize
data class MapBounds(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
) : Parcelable
