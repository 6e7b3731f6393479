package com.privovik.squire.screens.booking_flow_v3.booking.data

import android.os.Parcel
import android.os.Parcelable
import com.privovik.squire.data.features.barbers.Barber
import kotlinx.parcelize.Parcelize

/**
 * The barber chosen for an appointment: any barber the shop has free, or one barber.
 */
sealed class SelectedBarberInfo : Parcelable {

    fun id(): String? = (this as? WithBarber)?.barber?.id

    fun barberName(): String? = (this as? WithBarber)?.barber?.name?.fullName

    @Parcelize
    data object AnyBarber : SelectedBarberInfo()

    data class WithBarber(val barber: Barber) : SelectedBarberInfo() {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = barber.writeToParcel(dest, flags)

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WithBarber> = object : Parcelable.Creator<WithBarber> {
                override fun createFromParcel(parcel: Parcel) = WithBarber(Barber.CREATOR.createFromParcel(parcel))

                override fun newArray(size: Int) = arrayOfNulls<WithBarber>(size)
            }
        }
    }
}
