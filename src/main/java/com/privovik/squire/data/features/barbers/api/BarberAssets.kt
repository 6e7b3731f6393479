/*
 * Barber profile data: a background video, portfolio image URLs, a start year, a subscription
 * status and two flags. Every field is nullable, so any of them may be absent from the JSON.
 */
package com.privovik.squire.data.features.barbers.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BarberAssets(
    @Json(name = "backgroundVideoUrl") val backgroundVideoUrl: String?,
    @Json(name = "portfolioImageUrls") val portfolioImageUrls: List<String>?,
    @Json(name = "barberSinceYear") val barberSinceYear: Int?,
    @Json(name = "subscriptionStatus") val subscriptionStatus: String?,
    @Json(name = "indyCustomAppAddon") val indyCustomAppAddon: Boolean?,
    @Json(name = "blockAccess") val blockAccess: Boolean?,
)
