package com.privovik.squire.data.features.times

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * A barber's availability for a day; only the slot lists are written so far.
 */
class BarberAvailabilityDayResponse {
    /**
     * Morning, afternoon and evening are separate lists; each is required, though any may be empty.
     */
    @JsonClass(generateAdapter = true)
    data class BarberAvailabilityTimesResponse(
        @Json(name = "morning") val morning: List<BarberAvailabilityTimeResponse>,
        @Json(name = "afternoon") val afternoon: List<BarberAvailabilityTimeResponse>,
        @Json(name = "evening") val evening: List<BarberAvailabilityTimeResponse>
    )

    /**
     * The ZonedDateTime keeps the offset the server sent. Both "time" and "available" are
     * required.
     */
    @JsonClass(generateAdapter = true)
    data class BarberAvailabilityTimeResponse(
        @Json(name = "time") val time: ZonedDateTime,
        @Json(name = "available") val available: Boolean
    )
}
