/*
 * Wraps a time slot with its date. The id joins date and time, so equal times on different days
 * stay distinct.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter

import com.privovik.squireui.list.SquireUniqueListItem
import java.time.LocalDate

data class TimeslotItem(
    val date: LocalDate,
    val timeslot: Timeslot
) : SquireUniqueListItem() {
    override val uniqueId: String by lazy { "${date}_${timeslot.time}" }
}
