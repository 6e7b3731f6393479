package com.privovik.squire.screens.booking_flow_v3.choose_time.selection

import android.os.Parcel
import android.os.Parcelable
import com.privovik.squire.data.features.times.DayInfo

/**
 * The days loaded so far, a month at a time; a day loaded again replaces the one held. Days are
 * not parcelled: a restored screen loads them again.
 */
class DayInfoStorage(val dayInfos: Set<DayInfo>) : Parcelable {

    fun plus(loaded: List<DayInfo>): DayInfoStorage {
        val dates = loaded.map { it.date }.toSet()
        // A day loaded again replaces the held one: holding 1–30 June and adding a new 15 June
        // leaves one 15 June.
        return DayInfoStorage(dayInfos.filterNot { it.date in dates }.toSet() + loaded)
    }

    override fun describeContents() = 0

    /**
     * Writes nothing; createFromParcel always gives an empty set.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DayInfoStorage> {
            override fun createFromParcel(parcel: Parcel) = DayInfoStorage(emptySet())

            override fun newArray(size: Int) = arrayOfNulls<DayInfoStorage>(size)
        }
    }
}
