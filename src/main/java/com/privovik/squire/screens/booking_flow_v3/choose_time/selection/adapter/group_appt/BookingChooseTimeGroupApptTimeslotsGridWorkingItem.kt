/*
 * Builds a grid row of timeslots for one appointment on one date, with a column count, an optional
 * show-more button and an enabled flag. Identity comes from appointmentId.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.group_appt

import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.Timeslot
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations
import com.privovik.squireui.list.decoration.gap.TopGap
import java.time.LocalDate

data class BookingChooseTimeGroupApptTimeslotsGridWorkingItem(
    val columns: Int,
    val date: LocalDate,
    val timeslots: List<Timeslot>,
    val appointmentId: String,
    val appointmentIndex: Int,
    val addShowMoreButton: Boolean,
    val isEnabled: Boolean,
    override var decorations: List<Decoration> = listOf(TopGap.gridGap),
) : SquireListItem, HasDecorations {

    /**
     * Date and appointmentIndex are left out, so the same appointmentId on a new date updates the
     * row in place.
     */
    override fun isSameItem(item: SquireListItem): Boolean =
        item is BookingChooseTimeGroupApptTimeslotsGridWorkingItem
                &&
                item.appointmentId == appointmentId

    override fun isContentSame(item: SquireListItem): Boolean =
        this == item
}
