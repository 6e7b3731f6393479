/*
 * Wraps recent searches and search results as list rows. The prefixed uniqueId keeps rows of
 * different kinds apart when their ids coincide. toSearchResult turns a tapped row back into the
 * SearchResult that LocationSearch.update receives.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.search.adapter

import com.privovik.squire.data.features.search.SearchResult
import com.privovik.squire.data.features.search.storage.RecentSearch
import com.privovik.squireui.list.SquireUniqueListItem

/**
 * A row of the location search: a recent search, a shop found, or the search for the typed text.
 */
sealed class LocSearchItem : SquireUniqueListItem() {
    abstract fun toSearchResult(): SearchResult

    data class Recent(val search: RecentSearch) : LocSearchItem() {
        /**
         * A recent search and the text row for "Oxford St" both carry id "Oxford St"; the prefixes
         * make them "recent_Oxford St" and "text_Oxford St".
         */
        override val uniqueId get() = "recent_" + search.id

        /**
         * Only the id, type and title carry over; every other field is null.
         */
        override fun toSearchResult() =
            SearchResult(search.id, null, search.locationType, search.title, null, null, null, null)
    }

    data class TextAndIcon(val result: SearchResult) : LocSearchItem() {
        override val uniqueId get() = "shop_" + result.id

        override fun toSearchResult() = result
    }

    data class Text(val result: SearchResult) : LocSearchItem() {
        override val uniqueId get() = "text_" + result.id

        override fun toSearchResult() = result
    }
}
