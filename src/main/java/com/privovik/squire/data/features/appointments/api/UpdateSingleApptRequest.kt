package com.privovik.squire.data.features.appointments.api

import com.privovik.common.time.UtcDateTime
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moves one appointment to a new start time, given in UTC.
 */
@JsonClass(generateAdapter = true)
data class UpdateSingleApptRequest(@Json(name = "dateTime") val dateTime: UtcDateTime)
