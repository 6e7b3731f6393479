/*
 * Models how a booking may proceed as a sealed Parcelable hierarchy of three singleton objects, so
 * a value can be passed between Android components. Each object writes one int, and its CREATOR
 * reads that int back and returns the same singleton. isReservationAllowed is false only for
 * ReservationForbidden.
 */
package com.privovik.squire.data.features.booking

import android.os.Parcel
import android.os.Parcelable

public sealed class ReservationMode : Parcelable {
    /**
     * Computed once per object on first access; any subclass other than ReservationForbidden
     * counts as allowed.
     */
    public val isReservationAllowed: Boolean by lazy { this !is ReservationForbidden }

    public data object ReservationWithPaymentInfo : ReservationMode() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The matching createFromParcel reads this int back and discards it, so writes and
            // reads stay balanced at one int.
            dest.writeInt(1)
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<ReservationWithPaymentInfo> =
            object : Parcelable.Creator<ReservationWithPaymentInfo> {
                override fun createFromParcel(parcel: Parcel): ReservationWithPaymentInfo {
                    // Consumes the written int so the parcel position moves past it, then returns
                    // the singleton so identity comparisons still hold.
                    parcel.readInt()
                    return ReservationWithPaymentInfo
                }

                override fun newArray(size: Int) = arrayOfNulls<ReservationWithPaymentInfo?>(size)
            }
    }

    public data object ReservationWithoutPaymentInfo : ReservationMode() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<ReservationWithoutPaymentInfo> =
            object : Parcelable.Creator<ReservationWithoutPaymentInfo> {
                override fun createFromParcel(parcel: Parcel): ReservationWithoutPaymentInfo {
                    parcel.readInt()
                    return ReservationWithoutPaymentInfo
                }

                override fun newArray(size: Int) =
                    arrayOfNulls<ReservationWithoutPaymentInfo?>(size)
            }
    }

    public data object ReservationForbidden : ReservationMode() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<ReservationForbidden> =
            object : Parcelable.Creator<ReservationForbidden> {
                override fun createFromParcel(parcel: Parcel): ReservationForbidden {
                    parcel.readInt()
                    return ReservationForbidden
                }

                override fun newArray(size: Int) = arrayOfNulls<ReservationForbidden?>(size)
            }
    }
}
