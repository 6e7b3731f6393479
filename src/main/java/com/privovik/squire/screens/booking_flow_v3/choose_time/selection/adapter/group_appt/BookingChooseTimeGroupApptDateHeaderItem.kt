/*
 * Builds a date header row that has a header gap above it and a header gap below it.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.group_appt

import com.privovik.resources.Text
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations
import com.privovik.squireui.list.decoration.gap.BottomGap
import com.privovik.squireui.list.decoration.gap.TopGap

data class BookingChooseTimeGroupApptDateHeaderItem(
    val dateText: Text?,
) : SquireListItem, HasDecorations {

    /**
     * This is declared outside the constructor, so equals ignores it and isContentSame compares
     * only dateText.
     */
    override var decorations: List<Decoration> = listOf(
        TopGap.headerGap,
        BottomGap.headerGap,
    )

    /**
     * Any two date headers match whatever their dateText, so a new date shows up as a content
     * change of the same row.
     */
    override fun isSameItem(item: SquireListItem): Boolean =
        item is BookingChooseTimeGroupApptDateHeaderItem

    override fun isContentSame(item: SquireListItem): Boolean =
        this == item
}
