/*
 * Flat view data for the home locations section: loading flags, the state message and list items,
 * and booleans that decide which buttons and the search and filter layouts are shown.
 */
package com.privovik.squire.screens.home.locations

import com.privovik.resources.Text
import com.privovik.squireui.list.SquireListItem

data class UiModel(
        val processing: Boolean,
        val nearByLocationProcessing: Boolean,
        val logoPositionHandled: Boolean,
        val stateMessage: Text,
        val items: List<SquireListItem>,
        val showNearbyButton: Boolean,
        val nearbyApplied: Boolean,
        val showMoreShops: Boolean,
        val showLocationsSearchButton: Boolean,
        val locationsSearchState: LocationsSearchState,
        val showFiltersLayout: Boolean
)
