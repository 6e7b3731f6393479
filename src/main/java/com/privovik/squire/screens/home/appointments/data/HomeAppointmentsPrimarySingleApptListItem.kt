/*
 * Holds the data for one booked appointment row: the Appointment.Booked it came from, plus
 * ready-made texts, shop fields and optional barber details.
 */
package com.privovik.squire.screens.home.appointments.data

import com.privovik.resources.Text
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the
 * mutable decorations, so reassigning decorations changes equality.
 */
data class HomeAppointmentsPrimarySingleApptListItem(
    override val id: String,
    val appointment: Appointment.Booked,
    val actionButtonText: Text,
    val shopName: String,
    val barberNameLabelText: Text,
    val barberInfo: BarberInfo?,
    val shopPhotoUrl: String?,
    val photoPlaceholderText: String?,
    override var decorations: List<Decoration>
) : SquireUniqueListItem(), HasDecorations {

    /**
     * Barber details may be absent as a whole through the nullable barberInfo; when present, the
     * initials are required and only the photo URL may be null.
     */
    data class BarberInfo(val barberInitials: String, val barberPhotoUrl: String?)
}
