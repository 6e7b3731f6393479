/*
 * Models the row for a multi-appointment booking, pairing the group with its display texts, shop
 * initials and logo. Its decorations start as the given secondary actions.
 */
package com.privovik.squire.screens.home.appointments.data

import com.privovik.resources.Text
import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * Row model for the next booking when it holds several appointments at one shop.
 */
data class HomeAppointmentsPrimaryGroupApptListItem(
    override val id: String,
    val group: CustomerBookingSummary.CustomerBooking,
    val status: Text,
    val badge: Text,
    val header: Text,
    val initials: String,
    val logoUrl: String?,
    val barberPhotoUrl: String?,
    val secondaryHeader: String?,
    val secondaryActions: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations {
    /**
     * Set from secondaryActions at construction, and because it sits in the class body, equals and
     * hashCode ignore it and copy() resets it to the new secondaryActions.
     */
    override var decorations: List<Decoration> = secondaryActions
}
