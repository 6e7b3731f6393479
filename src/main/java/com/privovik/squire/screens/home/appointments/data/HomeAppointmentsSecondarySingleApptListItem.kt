/*
 * Holds the data for one booked appointment row without an action button or shop photo, carrying
 * the booking, the shop name, the barber texts and an optional time.
 */
package com.privovik.squire.screens.home.appointments.data

import com.privovik.resources.Text
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * The data class equals method compares every field, including the mutable decorations, so two
 * items with the same id but other decorations are unequal.
 */
data class HomeAppointmentsSecondarySingleApptListItem(
    override val id: String,
    val appointment: Appointment.Booked,
    val shopName: String,
    val barberNameLabelText: Text,
    val barberInfo: BarberInfo?,
    val appointmentTime: Text?,
    override var decorations: List<Decoration>
) : SquireUniqueListItem(), HasDecorations {

    /**
     * This BarberInfo is its own nested type, distinct from the same-shaped class in the primary
     * item, so values are not shared between the two.
     */
    data class BarberInfo(val barberInitials: String, val barberPhotoUrl: String?)
}
