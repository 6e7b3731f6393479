package com.privovik.squire.data.features.search.storage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.privovik.squire.data.features.search.SearchResult

/**
 * A search the customer picked: title is what the search field shows, fullAddress the address of
 * the picked place when it has one.
 */
@Parcelize
data class RecentSearch(
    val id: String,
    val fullAddress: String?,
    val title: String,
    val locationType: SearchResult.Type,
) : Parcelable
