/*
 * Holds one day of shop availability decoded from JSON: a list of suggested slots, the same kind
 * of slots grouped into morning, afternoon and evening, and a numeric availability value. Each
 * slot can turn itself into a TimeInfo.ShopTimeInfo that carries a wall-clock time in a chosen
 * zone.
 */
package com.privovik.squire.data.features.times

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

@JsonClass(generateAdapter = true)
data class ShopAvailabilityDayResponse(
    @Json(name = "day") val day: LocalDate,
    @Json(name = "suggestedTimes") val suggestedTimes: List<ShopAvailabilityTimeResponse>,
    @Json(name = "times") val times: ShopAvailabilityTimesResponse,
    @Json(name = "availability") val availability: Double
) {
    @JsonClass(generateAdapter = true)
    data class ShopAvailabilityTimeResponse(
        @Json(name = "time") val time: ZonedDateTime,
        @Json(name = "available") val available: Boolean,
        @Json(name = "barberIds") val barberIds: List<String>
    ) {
        /**
         * withZoneSameInstant keeps the moment and changes only the zone, then toLocalTime drops
         * the date, so a slot at 23:30 at offset +00:00 read in a zone at +02:00 becomes 01:30
         * with no sign that the day changed.
         */
        fun toShopTimeInfo(zone: ZoneId) = TimeInfo.ShopTimeInfo(
            time = time
                .withZoneSameInstant(zone)
                .toLocalTime(),
            available = available,
            barberIds = barberIds
        )
    }

    /**
     * All three buckets are non-null lists, so each key must be present in the JSON, though it may
     * hold an empty array.
     */
    @JsonClass(generateAdapter = true)
    data class ShopAvailabilityTimesResponse(
        @Json(name = "morning") val morning: List<ShopAvailabilityTimeResponse>,
        @Json(name = "afternoon") val afternoon: List<ShopAvailabilityTimeResponse>,
        @Json(name = "evening") val evening: List<ShopAvailabilityTimeResponse>
    )
}
