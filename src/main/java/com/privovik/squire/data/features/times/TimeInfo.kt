/*
 * A sealed family of time slots, passed between Android components as Parcelables. Every variant
 * exposes time and isAvailable. The shop variant adds barberIds, and the group-appointment variant
 * adds a selected flag. Each variant keeps its available flag private and exposes it only through
 * the isAvailable getter.
 */
package com.privovik.squire.data.features.times

import android.os.Parcelable
import java.time.LocalTime
import kotlinx.parcelize.Parcelize

sealed class TimeInfo : Parcelable {
    abstract val time: LocalTime
    abstract val isAvailable: Boolean

    @Parcelize
    data class BarberTimeInfo(
        override val time: LocalTime,
        private val available: Boolean
    ) : TimeInfo() {
        override val isAvailable: Boolean
            get() = available
    }

    @Parcelize
    data class ShopTimeInfo(
        override val time: LocalTime,
        private val available: Boolean,
        val barberIds: List<String>
    ) : TimeInfo() {
        override val isAvailable: Boolean
            get() = available
    }

    @Parcelize
    data class GroupApptTimeInfo(
        override val time: LocalTime,
        private val available: Boolean,
        val selected: Boolean
    ) : TimeInfo() {
        override val isAvailable: Boolean
            get() = available
    }
}
