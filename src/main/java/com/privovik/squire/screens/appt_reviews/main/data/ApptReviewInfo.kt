/*
 * Holds the appointment data for a review entry in two parcelable variants, and one of them also
 * carries a notification id. The variants use generated parceling, while ApptInfo parcels itself
 * by hand, so createFromParcel must read the fields in exactly the order writeToParcel writes
 * them.
 */
package com.privovik.squire.screens.appt_reviews.main.data

import android.os.Parcel
import android.os.Parcelable

import com.privovik.common.time.ShopDateTime
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.shops.Shop

import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.parcelableCreator

sealed class ApptReviewInfo: Parcelable{
    abstract val apptInfo: ApptInfo

    @Parcelize
    data class Regular(override val apptInfo: ApptInfo): ApptReviewInfo()

    @Parcelize
    data class FromNotification(override val apptInfo: ApptInfo, val notificationId: String): ApptReviewInfo()

    data class ApptInfo(
        val apptId: String,
        val barber: Appointment.Barber,
        val shop: Shop,
        val dateTime: ShopDateTime,
        val currentRating: Int? = null,
        val textReview: String? = null,
        val showTextReview: Boolean = false
    ): Parcelable{

        companion object CREATOR : Parcelable.Creator<ApptInfo> {
            override fun createFromParcel(parcel: Parcel): ApptInfo {
                // Reads the fields in write order. A rating flag of 0 gives null; otherwise the
                // next int is the rating, so a rating of 4 is read as 1 and then 4.
                return ApptInfo(
                    parcel.readString()!!,
                    Appointment.Barber.CREATOR.createFromParcel(parcel),
                    parcelableCreator<Shop>().createFromParcel(parcel),
                    parcel.readSerializable() as ShopDateTime,
                    parcel.let{ if(it.readInt() == 0) null else it.readInt()},
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<ApptInfo?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(apptId)
            barber.writeToParcel(parcel, flags)
            shop.writeToParcel(parcel, flags)
            parcel.writeSerializable(dateTime)
            // The flag tells a null rating apart from a rating of 0.
            if(currentRating == null) { parcel.writeInt(0) } else {
                parcel.writeInt(1)
                parcel.writeInt(currentRating)
            }
            parcel.writeString(textReview)
            // Written as 1 or 0, and read back as true for any nonzero value.
            parcel.writeInt(if(showTextReview) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }
    }
}
