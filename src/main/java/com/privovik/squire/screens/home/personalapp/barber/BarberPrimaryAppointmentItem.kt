/*
 * Wraps a single customer booking as a list row; unlike the additional-appointment row, it stores
 * no position.
 */
package com.privovik.squire.screens.home.personalapp.barber

import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * The caller supplies the id, and decorations is a var, so it can be replaced after construction.
 */
data class BarberPrimaryAppointmentItem(
    override val id: String,
    val customerBooking: CustomerBookingSummary.CustomerBooking,
    override var decorations: List<Decoration>
) : SquireUniqueListItem(), HasDecorations
