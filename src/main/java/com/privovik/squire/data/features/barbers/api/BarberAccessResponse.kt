/*
 * Access-check response whose one passcode object says whether a passcode is required, whether it
 * was valid, and an optional error text.
 */
package com.privovik.squire.data.features.barbers.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BarberAccessResponse(
    @Json(name = "passcode") val passcode: Passcode,
) {
    @JsonClass(generateAdapter = true)
    data class Passcode(
        @Json(name = "requirePasscode") val requirePasscode: Boolean,
        @Json(name = "error") val error: String?,
        @Json(name = "valid") val valid: Boolean,
    )
}
