/*
 * Holds a customer's booking overview (state, profile status, message and bookings) and moves it
 * across Android Parcels. The outer writeToParcel writes the fields in a fixed order and hands off
 * to ProfileState and CustomerBooking. Each private Parcel constructor reads them back in that
 * same order, so writer and reader must change together. allBookings and lastBookedDetail are not
 * written; init rebuilds them from the constructor values every time an instance is built,
 * including after unparcelling.
 */
package com.privovik.squire.data.features.appointments

import android.os.Parcel
import android.os.Parcelable
import com.privovik.squire.data.features.appointments.api.ProfileStateResponse
import com.privovik.squire.data.features.customers.Customer
import com.privovik.squire.data.features.shops.Shop
import java.time.LocalDate

data class CustomerBookingSummary(
    val state: HomeAppointmentsInfo.State,
    val profileState: ProfileState,
    val message: String,
    val lastBooked: CustomerBooking?,
    val upcomingBookings: List<CustomerBooking>,
    val pastBookings: List<CustomerBooking>
) : Parcelable {
    /**
     * Declared before init so the list exists when init fills it. It is not a constructor
     * property, so equals, hashCode and copy ignore it.
     */
    val allBookings: ArrayList<CustomerBooking> = java.util.ArrayList<CustomerBooking>()
    val lastBookedDetail: String?

    /**
     * The soonest of the last booking and the upcoming ones, or null when there is none.
     */
    val nextBooking: CustomerBooking?
        get() = (listOfNotNull(lastBooked) + upcomingBookings).minByOrNull { it.day }

    /**
     * Fills allBookings with the last booking first, then upcoming, then past, and keeps repeats.
     * For example, a null lastBooked with two upcoming and one past booking gives three items.
     */
    init {
        if (lastBooked != null) {
            allBookings.add(lastBooked)
        }
        allBookings.addAll(upcomingBookings)
        allBookings.addAll(pastBookings)

        lastBookedDetail = lastBooked?.firstEntry?.detail
    }

    /**
     * Bookings for one day. entries must not be empty, because first() throws
     * NoSuchElementException on an empty list.
     */
    data class CustomerBooking(
        val day: LocalDate,
        val entries: List<Appointment.Booked>
    ) : Parcelable {
        /**
         * Computed once at construction, as are firstEntry and shop, so later reads do not look at
         * entries again.
         */
        val hasMultipleEntries = entries.size > 1
        val isGroup get() = hasMultipleEntries
        val firstEntry = entries.first()
        val shop: Shop = entries.first().shop

        /**
         * Reads the day, then an entry count, then that many entries, in the order writeToParcel
         * writes them.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readSerializable() as LocalDate,
            ArrayList<Appointment.Booked>().apply {
                parcel.readInt()
                    .let { length ->
                        repeat(length) {
                            add(Appointment.Booked.CREATOR.createFromParcel(parcel))
                        }
                    }
            }
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(day)
            dest.writeInt(entries.size)
            entries.forEach { it.writeToParcel(dest, flags) }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CustomerBooking> =
                object : Parcelable.Creator<CustomerBooking> {
                    override fun createFromParcel(parcel: Parcel) = CustomerBooking(parcel)

                    override fun newArray(size: Int) = arrayOfNulls<CustomerBooking>(size)
                }
        }
    }

    /**
     * Profile status code, the fields still missing, and a customer that may be absent.
     */
    data class ProfileState(
        val code: ProfileStateResponse.Code,
        val missingFields: List<ProfileStateResponse.MissingField>,
        val customer: Customer?
    ) : Parcelable {
        private constructor(parcel: Parcel) : this(
            ProfileStateResponse.Code.valueOf(parcel.readString()!!),
            ArrayList<ProfileStateResponse.MissingField>().apply {
                parcel.readInt()
                    .let { length ->
                        for (i in 0 until length) {
                            add(ProfileStateResponse.MissingField.valueOf(parcel.readString()!!))
                        }
                    }
            },
            if (parcel.readInt() == 0) {
                null
            } else {
                Customer.CREATOR.createFromParcel(parcel)
            }
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(code.name)
            dest.writeInt(missingFields.size)
            missingFields.forEach { dest.writeString(it.name) }

            if (customer == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                customer.writeToParcel(dest, flags)
            }
        }

        /**
         * Named CREATOR so the outer class exposes the static CREATOR field that Android looks up
         * when unparcelling.
         */
        companion object CREATOR : Parcelable.Creator<ProfileState> {
            override fun createFromParcel(parcel: Parcel) = ProfileState(parcel)

            override fun newArray(size: Int) = arrayOfNulls<ProfileState>(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes enums by constant name and each list as a count followed by its items. For example,
     * no last booking, two upcoming and no past writes state, profile, message, 0, 2, the two
     * bookings, then 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(state.name)
        profileState.writeToParcel(dest, flags)
        dest.writeString(message)
        if (lastBooked == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            lastBooked.writeToParcel(dest, flags)
        }
        dest.writeInt(upcomingBookings.size)
        upcomingBookings.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(pastBookings.size)
        pastBookings.forEach { it.writeToParcel(dest, flags) }
    }

    /**
     * Reads in exactly the write order. readString()!! throws if a string slot held null.
     */
    private constructor(parcel: Parcel) : this(
        state = HomeAppointmentsInfo.State.valueOf(parcel.readString()!!),
        profileState = ProfileState.CREATOR.createFromParcel(parcel),
        message = parcel.readString()!!,
        lastBooked = if (parcel.readInt() == 0) null else CustomerBooking.CREATOR.createFromParcel(parcel),
        upcomingBookings = ArrayList<CustomerBooking>().apply {
            repeat(parcel.readInt()) { add(CustomerBooking.CREATOR.createFromParcel(parcel)) }
        },
        pastBookings = ArrayList<CustomerBooking>().apply {
            repeat(parcel.readInt()) { add(CustomerBooking.CREATOR.createFromParcel(parcel)) }
        }
    )

    companion object CREATOR : Parcelable.Creator<CustomerBookingSummary> {
        override fun createFromParcel(parcel: Parcel) = CustomerBookingSummary(parcel)

        override fun newArray(size: Int) = arrayOfNulls<CustomerBookingSummary>(size)
    }
}
