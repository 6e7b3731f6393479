/*
 * Search bar state: either no search, or a search holding its query text.
 */
package com.privovik.squire.screens.home.locations

sealed class LocationsSearchState {
    object Default : LocationsSearchState()
    data class SearchFilterEnabled(val query: String) : LocationsSearchState()
}
