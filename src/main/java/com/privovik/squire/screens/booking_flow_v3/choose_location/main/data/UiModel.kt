package com.privovik.squire.screens.booking_flow_v3.choose_location.main.data

import com.privovik.squireui.list.SquireListItem

/**
 * What the location list shows for one state.
 */
data class UiModel(
    val loading: Boolean,
    val items: List<SquireListItem>,
    val headerSearchState: SearchState,
    val showWaitlistAction: Boolean,
    val emptyState: Boolean,
)
