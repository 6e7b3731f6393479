/*
 * Wraps one customer booking and its position as a list row, carrying an id and a decoration list
 * that can be replaced later.
 */
package com.privovik.squire.screens.home.personalapp.barber

import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * As a data class, its equality and copy cover all four properties, so reassigning decorations
 * makes it unequal to an earlier copy.
 */
data class BarberAdditionalAppointmentItem(
    override val id: String,
    val position: Int,
    val customerBooking: CustomerBookingSummary.CustomerBooking,
    override var decorations: List<Decoration>
) : SquireUniqueListItem(), HasDecorations
