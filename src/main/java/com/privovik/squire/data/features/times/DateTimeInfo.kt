/*
 * Carries a selected local date-time across Android Parcels in one of two forms: a shop variant
 * that also holds a barber id, and a barber variant that holds only the date-time. Each variant
 * writes its fields in writeToParcel, and its CREATOR reads them back in the same order. The
 * sealed base exposes dateTime to code that handles either form.
 */
package com.privovik.squire.data.features.times

import android.os.Parcel
import android.os.Parcelable
import java.time.LocalDateTime

sealed class DateTimeInfo : Parcelable {
    abstract val dateTime: LocalDateTime

    data class ShopDateTimeInfo(
        override val dateTime: LocalDateTime,
        val barberId: String,
    ) : DateTimeInfo() {
        override fun describeContents(): Int = 0

        /**
         * The write order, date-time first and then the id, must match the read order in
         * createFromParcel, or the fields would be read from the wrong positions.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(dateTime)
            dest.writeString(barberId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ShopDateTimeInfo> =
                object : Parcelable.Creator<ShopDateTimeInfo> {
                    // The !! requires a string at this position. writeToParcel always supplies one
                    // because barberId is non-null.
                    override fun createFromParcel(parcel: Parcel): ShopDateTimeInfo =
                        ShopDateTimeInfo(
                            dateTime = parcel.readSerializable() as LocalDateTime,
                            parcel.readString()!!,
                        )

                    override fun newArray(size: Int): Array<ShopDateTimeInfo?> =
                        arrayOfNulls(size)
                }
        }
    }

    data class BarberDateTimeInfo(
        override val dateTime: LocalDateTime,
    ) : DateTimeInfo() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(dateTime)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BarberDateTimeInfo> =
                object : Parcelable.Creator<BarberDateTimeInfo> {
                    // Only the date-time is read, which matches writeToParcel. The variant's own
                    // data holds no marker of which form it is, so it must be read back with this
                    // same CREATOR.
                    override fun createFromParcel(parcel: Parcel): BarberDateTimeInfo =
                        BarberDateTimeInfo(dateTime = parcel.readSerializable() as LocalDateTime)

                    override fun newArray(size: Int): Array<BarberDateTimeInfo?> =
                        arrayOfNulls(size)
                }
        }
    }
}
