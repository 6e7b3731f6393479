package com.privovik.squire.data.features.search

import com.privovik.squire.data.features.common.PhotoResponse
import com.privovik.squire.data.features.shops.Address
import com.privovik.squire.data.features.shops.ShopResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Search hits as the server sends them; only the shop hit is written so far.
 */
class SearchResponse {
    /**
     * A shop hit; the search index names its id "objectID".
     */
    @JsonClass(generateAdapter = true)
    data class SearchShopResponse(
        @Json(name = "objectID") val id: String,
        @Json(name = "name") val name: String,
        @Json(name = "photos") val photos: List<PhotoResponse?>?,
        @Json(name = "address") val address: ShopResponse.Address,
    ) {
        /**
         * Null photos are dropped; a missing city, state or zip reads as empty, as in toShop.
         */
        fun toShopResult(): SearchResult.ShopResult = SearchResult.ShopResult(
            id = id,
            name = name,
            photos = photos.orEmpty().filterNotNull().map { it.toPhoto() },
            address = Address(address.street, address.street2, address.city.orEmpty(), address.state.orEmpty(), address.zip.orEmpty()),
        )
    }
}
