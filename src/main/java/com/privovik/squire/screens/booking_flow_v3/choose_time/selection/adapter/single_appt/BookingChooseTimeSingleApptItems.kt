/*
 * List items for the one-appointment rows. Each compares by type for identity and by data-class
 * equality for content.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.single_appt

import com.privovik.resources.Text
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.Timeslot
import com.privovik.squireui.list.SquireListItem
import java.time.LocalDate

/**
 * The selected day over its times.
 */
data class BookingChooseTimeSingleApptDateHeaderItem(val dateText: Text) : SquireListItem {
    /**
     * There is one header at a time, so a new date only changes that row's content.
     */
    override fun isSameItem(item: SquireListItem) = item is BookingChooseTimeSingleApptDateHeaderItem

    override fun isContentSame(item: SquireListItem) = this == item
}

/**
 * The selected day's times, columns to a row.
 */
data class BookingChooseTimeSingleApptTimeslotsGridWorkingItem(
    val columns: Int,
    val date: LocalDate,
    val timeslots: List<Timeslot>,
) : SquireListItem {
    override fun isSameItem(item: SquireListItem) = item is BookingChooseTimeSingleApptTimeslotsGridWorkingItem

    /**
     * Equality covers the whole timeslots list, so a selection change in any cell counts as new
     * content.
     */
    override fun isContentSame(item: SquireListItem) = this == item
}
