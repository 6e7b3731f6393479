/*
 * A request body of four non-null strings. Moshi pairs it with
 * UpdateCustomerRequiredInformationRequestJsonAdapter, which requires every key to be present.
 */
package com.privovik.squire.data.features.customers.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateCustomerRequiredInformationRequest(
    @Json(name = "firstName") val firstName: String,
    @Json(name = "lastName") val lastName: String,
    @Json(name = "email") val email: String,
    @Json(name = "phone") val phone: String,
)
