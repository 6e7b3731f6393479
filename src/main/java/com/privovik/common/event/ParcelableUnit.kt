package com.privovik.common.event

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Unit for an Event kept in a screen's saved state.
 */
@Parcelize
data object ParcelableUnit : Parcelable
