/*
 * Builds the search list's rows and label from LocationSearch.State, and is injected into the
 * fragment. A blank query shows Recent rows and hides the label when there are none. Otherwise
 * shop results become TextAndIcon rows and every other result a Text row.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.search

import androidx.annotation.StringRes
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.data.features.search.SearchResult
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.adapter.LocSearchItem
import com.privovik.squireui.list.SquireListItem
import javax.inject.Inject

/**
 * With no text, the recent searches under their label, or a hint when there are none; with text,
 * the search for it and the shops found.
 */
class LocationSearchMapper @Inject constructor() {

    data class UiModel(
        val items: List<SquireListItem>,
        @StringRes val label: Int,
        val isLabelVisible: Boolean,
        val hint: Text?,
    )

    operator fun invoke(state: LocationSearch.State): UiModel =
        if (state.query.isBlank()) UiModel(
            items = state.recentSearches.map { LocSearchItem.Recent(it) },
            label = R.string.location_search_recent,
            isLabelVisible = state.recentSearches.isNotEmpty(),
            hint = Text.ResText(R.string.location_search_type_hint).takeIf { state.recentSearches.isEmpty() },
        )
        else UiModel(
            items = state.results.map {
                // Results change only when an answer for the current query arrives, so while a new
                // query loads, the rows of the previous one still show.
                if (it.type == SearchResult.Type.SHOP) LocSearchItem.TextAndIcon(it) else LocSearchItem.Text(it)
            },
            label = R.string.location_search_results,
            isLabelVisible = state.results.isNotEmpty(),
            hint = null,
        )
}
