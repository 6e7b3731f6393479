package com.privovik.squire.data.features.search.storage.location

import com.privovik.squire.data.features.common.LatLon
import com.privovik.squire.data.features.search.storage.RecentSearch

/**
 * Where the customer looks for shops: a picked search, a point near them, or neither for all the
 * brand's shops.
 */
data class LocationFilter(
    val recentSearch: RecentSearch? = null,
    val location: LatLon? = null,
    val query: String? = null,
    val nearby: Boolean = false,
) {
    val hasFilters: Boolean get() = query != null || nearby
}
