/*
 * Request body carrying a required integer rating and optional review text.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RateApptRequest(
    @Json(name = "appointmentRating")
    val appointmentRating: Int,
    @Json(name = "appointmentReview")
    val appointmentReview: String?,
)
