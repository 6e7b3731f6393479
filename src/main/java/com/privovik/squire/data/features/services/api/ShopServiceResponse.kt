package com.privovik.squire.data.features.services.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A shop's service as the server sends it; only the price range is written so far.
 */
class ShopServiceResponse {
    /**
     * Lowest and highest price across the barbers, in the currency's minor units.
     */
    @JsonClass(generateAdapter = true)
    data class Range(
        @Json(name = "min") val min: Long,
        @Json(name = "max") val max: Long,
    )
}
