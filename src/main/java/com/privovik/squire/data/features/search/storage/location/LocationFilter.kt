package com.privovik.squire.data.features.search.storage.location

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.privovik.squire.data.features.common.LatLon
import com.privovik.squire.data.features.search.storage.RecentSearch

/**
 * Where the customer looks for shops: a picked search, a point near them, or neither for all the
 * brand's shops.
 */
@Parcelize
data class LocationFilter(
    val recentSearch: RecentSearch? = null,
    val latLon: LatLon? = null,
    val query: String? = null,
    val nearby: Boolean = false,
) : Parcelable {
    /**
     * Only query and nearby count as filters. A filter holding just a picked search or a point has
     * none.
     */
    val hasFilters: Boolean get() = query != null || nearby

    // A picked search or a point near the customer narrows the shops to a place.
    val hasLocation: Boolean get() = recentSearch != null || latLon != null
}
