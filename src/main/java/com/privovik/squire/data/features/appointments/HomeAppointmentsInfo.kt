/*
 * Carries home-screen appointment data: a state, a message, an optional primary appointment, and
 * upcoming and past lists, parcelled in the same shape as CustomerBookingSummary. writeToParcel
 * and the private constructor must keep the same field order.
 */
package com.privovik.squire.data.features.appointments

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

data class HomeAppointmentsInfo(
    val state: State,
    val message: String,
    val primaryAppointment: Appointment.Booked?,
    val upcomingAppointments: List<Appointment.Booked>,
    val pastAppointments: List<Appointment.Booked>
) : Parcelable {

    @JsonClass(generateAdapter = false)
    @Keep
    enum class State(val value: String) {
        @Json(name = "rebook")
        Rebook("rebook"),

        @Json(name = "remind")
        Remind("remind"),

        @Json(name = "confirm")
        Confirm("confirm"),

        @Json(name = "show")
        Show("show"),

        @Json(name = "unknown")
        Unknown("unknown");
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(state.name)
        dest.writeString(message)
        // A 0 flag means no primary appointment; 1 means one follows.
        if (primaryAppointment == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            primaryAppointment.writeToParcel(dest, flags)
        }
        // Each list is written as its size, then each appointment in order.
        dest.writeInt(upcomingAppointments.size)
        upcomingAppointments.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(pastAppointments.size)
        pastAppointments.forEach { it.writeToParcel(dest, flags) }
    }

    /**
     * Reads in the order writeToParcel writes. An unknown constant name makes valueOf throw
     * IllegalArgumentException.
     */
    private constructor(parcel: Parcel) : this(
        state = State.valueOf(parcel.readString()!!),
        message = parcel.readString()!!,
        primaryAppointment = if (parcel.readInt() == 0) null else Appointment.Booked.CREATOR.createFromParcel(parcel),
        upcomingAppointments = ArrayList<Appointment.Booked>().apply {
            repeat(parcel.readInt()) { add(Appointment.Booked.CREATOR.createFromParcel(parcel)) }
        },
        pastAppointments = ArrayList<Appointment.Booked>().apply {
            repeat(parcel.readInt()) { add(Appointment.Booked.CREATOR.createFromParcel(parcel)) }
        }
    )

    companion object CREATOR : Parcelable.Creator<HomeAppointmentsInfo> {
        override fun createFromParcel(parcel: Parcel) = HomeAppointmentsInfo(parcel)

        override fun newArray(size: Int) = arrayOfNulls<HomeAppointmentsInfo>(size)
    }
}
