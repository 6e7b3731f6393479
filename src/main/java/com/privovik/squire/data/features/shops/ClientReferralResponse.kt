/*
 * JSON shape of a referral program, carrying one required id.
 */
package com.privovik.squire.data.features.shops

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClientReferralResponse(
    @Json(name = "id") val id: String
)
