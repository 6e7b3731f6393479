/*
 * Request body holding one passcode string, sent as the JSON key "passcode".
 */
package com.privovik.squire.data.features.barbers.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BarberAccessRequest(
    @Json(name = "passcode") val passcode: String,
)
