/*
 * Builds the list row with one appointment's info: barber name, services, duration, avatar URL or
 * initials, and whether to show a no-available-time error. The list treats two rows as the same
 * row when they share apptIndex, and compares their content by data-class equality.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.group_appt

import com.privovik.resources.Text
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecoration
import com.privovik.squireui.list.decoration.gap.TopGap

data class BookingChooseTimeGroupApptApptInfoItem(
    val apptIndex: Int,
    val barberName: Text?,
    val services: Text?,
    val duration: Text?,

    val barberAvatarUrl: String?,
    val barberInitials: String,

    val showErrorNoAvailableTime: Boolean,
) : SquireListItem, HasDecoration {

    /**
     * This is declared in the class body, so the generated equals leaves it out, and a change of
     * decoration alone never makes isContentSame false.
     */
    override var decoration: Decoration = TopGap.itemGap

    override val decorations: List<Decoration> get() = listOf(decoration)

    /**
     * Identity depends only on apptIndex, so a new barber or service set at the same index updates
     * the existing row instead of replacing it.
     */
    override fun isSameItem(item: SquireListItem): Boolean =
        item is BookingChooseTimeGroupApptApptInfoItem
                &&
                this.apptIndex == item.apptIndex

    override fun isContentSame(item: SquireListItem): Boolean =
        this == item
}
