package com.privovik.squire.screens.booking_flow_v3.choose_service.data

import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceAvailableServiceItem
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.widgets.SimpleTextItem

/**
 * What the screen shows: the categories over the list, the main service once one is picked and
 * the list's rows.
 */
data class UiModel(
    val headerInfo: List<SimpleTextItem>,
    val showHeader: Boolean,
    val selectedCategory: SimpleTextItem,
    val selectedService: BookingChooseServiceAvailableServiceItem?,
    val listItems: List<SquireListItem>,
)
