/*
 * Builds the placeholder row for one appointment's info. It is keyed by apptIndex, so the list
 * keeps it as the same row across updates.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.group_appt

import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecoration
import com.privovik.squireui.list.decoration.gap.TopGap

data class BookingChooseTimeGroupApptApptInfoLoadingItem(
    val apptIndex: Int,
) : SquireListItem, HasDecoration {

    /**
     * This is a body property, so equals and copy ignore it, and content comparison depends only
     * on apptIndex.
     */
    override var decoration: Decoration = TopGap.itemGap

    override val decorations: List<Decoration> get() = listOf(decoration)

    override fun isSameItem(item: SquireListItem): Boolean =
        item is BookingChooseTimeGroupApptApptInfoLoadingItem
                &&
                this.apptIndex == item.apptIndex

    override fun isContentSame(item: SquireListItem): Boolean =
        this == item
}
