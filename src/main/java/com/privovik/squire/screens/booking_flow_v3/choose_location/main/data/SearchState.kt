package com.privovik.squire.screens.booking_flow_v3.choose_location.main.data

/**
 * What the header's search shows: its hint, the open search, or the title of the picked search.
 */
sealed class SearchState {
    data object Default : SearchState()
    data object SearchExpanded : SearchState()
    /**
     * Only this state carries text. The other two show no title.
     */
    data class SearchResultsDisplayed(val title: String) : SearchState()
}
