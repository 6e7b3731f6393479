/*
 * List model for a per-day waiting-list button. Its id is built from the date alone, so each date
 * yields a single id.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter

import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squireui.list.SquireUniqueListItem
import java.time.LocalDate

private data class WaitingListButtonItem(
    val date: LocalDate,
    val icon: Image,
    val text: Text,
    val backgroundImage: Image?,
    val selected: Boolean
) : SquireUniqueListItem() {

    override val uniqueId: String by lazy { "waiting_list_$date" }
}
