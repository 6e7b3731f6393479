package com.privovik.squire.data.features.sign_in

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The customer the server texted a code to: a code is checked against its customer.
 */
@JsonClass(generateAdapter = true)
data class RequestCodeResponse(
    @Json(name = "customerId") val customerId: String
)
