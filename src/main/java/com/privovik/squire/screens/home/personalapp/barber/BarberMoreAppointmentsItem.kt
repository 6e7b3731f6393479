/*
 * Holds a count as a list row with an id and a reassignable decoration list.
 */
package com.privovik.squire.screens.home.personalapp.barber

import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * The count is stored as given; no check against zero or negative values happens here.
 */
data class BarberMoreAppointmentsItem(
    override val id: String,
    val count: Int,
    override var decorations: List<Decoration>
) : SquireUniqueListItem(), HasDecorations
