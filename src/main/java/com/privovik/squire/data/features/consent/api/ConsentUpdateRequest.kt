package com.privovik.squire.data.features.consent.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The customer's answers to the shop's promotional consents; a null one was not asked.
 */
@JsonClass(generateAdapter = true)
data class ConsentUpdateRequest(@Json(name = "promotional") val promotional: Promotional) {
    /**
     * Also marked for generation, so the inner object gets its own adapter.
     */
    @JsonClass(generateAdapter = true)
    data class Promotional(
        @Json(name = "email") val email: Boolean?,
        @Json(name = "phone") val phone: Boolean?,
    )
}
