/*
 * Holds one bookable barber's profile and booking settings, and moves it between Android
 * components as a Parcel that is written and read by hand. writeToParcel and the private
 * constructor must agree field by field on order and encoding, and CREATOR exposes that
 * constructor to the platform. Adding a property therefore means changing both in step.
 */
package com.privovik.squire.data.features.barbers

import android.os.Parcel
import android.os.Parcelable
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.common.Photo

/**
 * A barber the customer can book with. cancellationMinutes is how long before the appointment the
 * customer may still cancel; total is the barber's part of the cart in minor units, when known.
 */
data class Barber(
    val id: String,
    val order: Long,
    val name: Name,
    val photo: Photo?,
    val specialties: List<String>,
    val yelpRating: Double?,
    val yelpNumOfReviews: Int?,
    val isAnyBarber: Boolean,
    val isFavorite: Boolean,
    val cancellationMinutes: Long,
    val total: Long?,
    val isBookableOnline: Boolean,
    val isVisibleToCustomers: Boolean,
    val isAcceptingWalkIns: Boolean,
    val isPreferred: Boolean,
    val tipsEnabled: Boolean,
    val lateTippingEnabled: Boolean,
    val acceptsReservations: Boolean,
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes; nullable values are read back as null.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        order = parcel.readLong(),
        name = parcel.readParcelable(Name::class.java.classLoader)!!,
        photo = if (parcel.readInt() == 0) null else Photo.CREATOR.createFromParcel(parcel),
        specialties = parcel.createStringArrayList()!!,
        yelpRating = parcel.readValue(Double::class.java.classLoader) as Double?,
        yelpNumOfReviews = parcel.readValue(Int::class.java.classLoader) as Int?,
        isAnyBarber = parcel.readInt() != 0,
        isFavorite = parcel.readInt() != 0,
        cancellationMinutes = parcel.readLong(),
        total = parcel.readValue(Long::class.java.classLoader) as Long?,
        isBookableOnline = parcel.readInt() != 0,
        isVisibleToCustomers = parcel.readInt() != 0,
        isAcceptingWalkIns = parcel.readInt() != 0,
        isPreferred = parcel.readInt() != 0,
        tipsEnabled = parcel.readInt() != 0,
        lateTippingEnabled = parcel.readInt() != 0,
        acceptsReservations = parcel.readInt() != 0,
    )

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeLong(order)
        dest.writeParcelable(name, flags)
        // A 0 or 1 marker goes before the photo so the reader knows whether Photo.CREATOR has
        // anything to read.
        if (photo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            photo.writeToParcel(dest, flags)
        }
        dest.writeStringList(specialties)
        // writeValue records each value's type with it, which lets null round-trip for these
        // nullable numbers.
        dest.writeValue(yelpRating)
        dest.writeValue(yelpNumOfReviews)
        // Booleans go out as 1 or 0 ints. These two come before cancellationMinutes, matching the
        // order in which they are read.
        listOf(isAnyBarber, isFavorite).forEach { dest.writeInt(if (it) 1 else 0) }
        dest.writeLong(cancellationMinutes)
        dest.writeValue(total)
        // The remaining seven flags, in the order the constructor reads them.
        listOf(isBookableOnline, isVisibleToCustomers, isAcceptingWalkIns, isPreferred, tipsEnabled, lateTippingEnabled, acceptsReservations)
            .forEach { dest.writeInt(if (it) 1 else 0) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Barber> = object : Parcelable.Creator<Barber> {
            override fun createFromParcel(parcel: Parcel) = Barber(parcel)

            override fun newArray(size: Int) = arrayOfNulls<Barber>(size)
        }
    }
}
