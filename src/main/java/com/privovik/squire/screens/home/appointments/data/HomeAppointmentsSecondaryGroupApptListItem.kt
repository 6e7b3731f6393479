/*
 * Holds the data for one row that stands for a customer booking, pairing
 * CustomerBookingSummary.CustomerBooking with texts already prepared for the count, the shop and
 * an optional time.
 */
package com.privovik.squire.screens.home.appointments.data

import com.privovik.resources.Text
import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * Equality and copy take in all fields, decorations included; shopLogoUrl and appointmentTime may
 * be null, while the initials string is required.
 */
data class HomeAppointmentsSecondaryGroupApptListItem(
    override val id: String,
    val customerBooking: CustomerBookingSummary.CustomerBooking,
    val appointmentsCountText: Text,
    val atShopNameText: Text,
    val shopAliasOrNameInitials: String,
    val shopLogoUrl: String?,
    val appointmentTime: Text?,
    override var decorations: List<Decoration>
) : SquireUniqueListItem(), HasDecorations
