package com.privovik.squire.screens.booking_flow_v3.choose_location.main

import androidx.annotation.DrawableRes
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.data.SearchState
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.data.ServicesDisplayMode
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * A shop of the location list; isChecked marks the chosen one.
 */
data class BookingChooseLocationListItem(
    val shopId: String,
    val isChecked: Boolean,
    val selectedServicesDisplayed: ServicesDisplayMode,
    val shopImagePath: String?,
    @DrawableRes val shopImageError: Int,
    val shopName: String,
    val shopDistanceVisible: Boolean,
    val shopAddressFormatted: String,
    val fixedDecorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations {
    override val id: String get() = shopId
    /**
     * A body property, so equals, hashCode and copy see fixedDecorations and never decorations.
     */
    override var decorations: List<Decoration> = fixedDecorations
}

/**
 * The header over the list: the search, nearby and the filter in use.
 */
data class BookingChooseLocationNearbyAndSearchListItem(
    override val id: String,
    val search: SearchState,
    val showMore: Boolean,
    val loading: Boolean,
    val fade: Boolean,
    val nearbyLoading: Boolean,
    val hasLocation: Boolean,
    override var decorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations

/**
 * The place of the map over the shops.
 */
data class BookingChooseLocationMapListItem(
    override val id: String,
    override var decorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations

/**
 * A shop's placeholder row while the shops load.
 */
data class BookingChooseLocationLoadingListItem(
    val fixedDecorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations {
    /**
     * A fixed id: the list holds one such row at a time.
     */
    override val id: String get() = "loading"
    override var decorations: List<Decoration> = fixedDecorations
}

/**
 * The map's placeholder while the shops load.
 */
data class BookingChooseLocationMapLoadingListItem(
    val fixedDecorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations {
    /**
     * A fixed id: the list holds one such row at a time.
     */
    override val id: String get() = "map_loading"
    override var decorations: List<Decoration> = fixedDecorations
}
