/*
 * Wraps one Barber as Parcelable screen arguments, handing all writing and reading to Barber's own
 * parcel format.
 */
package com.privovik.squire.screens.booking_flow_v3.barber_instagram_info.data

import android.os.Parcel
import android.os.Parcelable
import com.privovik.squire.data.features.barbers.Barber

data class BookingChooseBarberInstagramInfoArgs(
    val barber: Barber
) : Parcelable {

    /**
     * Reads the Barber from the parcel's current position, which mirrors writeToParcel writing
     * only the Barber, with nothing before or after it.
     */
    constructor(parcel: Parcel) : this(
        barber = Barber.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        barber.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        // Zero flags no special contents such as file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookingChooseBarberInstagramInfoArgs> {
        override fun createFromParcel(parcel: Parcel): BookingChooseBarberInstagramInfoArgs {
            return BookingChooseBarberInstagramInfoArgs(parcel)
        }

        override fun newArray(size: Int): Array<BookingChooseBarberInstagramInfoArgs?> {
            return arrayOfNulls(size)
        }
    }
}
