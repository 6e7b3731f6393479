/*
 * Describes how complete the customer's profile is: a code, the profile fields still missing, and
 * the customer if one is sent. The enums use Moshi's built-in enum handling, matching the
 * lowercase names in @Json, so any other string fails parsing.
 */
package com.privovik.squire.data.features.appointments.api

import com.privovik.squire.data.features.customers.api.CustomerResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileStateResponse(
    @Json(name = "code") val code: Code,
    @Json(name = "missingFields") val missingFields: List<MissingField>,
    @Json(name = "customer") val customer: CustomerResponse?,
) {
    @JsonClass(generateAdapter = false)
    enum class Code {
        @Json(name = "complete")
        COMPLETE,

        @Json(name = "incomplete")
        INCOMPLETE,

        @Json(name = "insufficient")
        INSUFFICIENT
    }

    @JsonClass(generateAdapter = false)
    enum class MissingField {
        @Json(name = "email")
        EMAIL,

        @Json(name = "lastName")
        LAST_NAME,

        @Json(name = "phone")
        PHONE
    }
}
