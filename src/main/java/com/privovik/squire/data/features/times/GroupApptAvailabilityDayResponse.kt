/*
 * Moshi-mapped day response holding a date, a numeric availability for the day and a list of
 * per-barber entries. Each entry carries its times split into morning, afternoon and evening, plus
 * a list of suggested times. Each time entry turns itself into a display model through toTimeInfo,
 * given the zone to show it in.
 */
package com.privovik.squire.data.features.times

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

/*
*  Group appointment available times feature
*/

@JsonClass(generateAdapter = true)
data class GroupApptAvailabilityDayResponse(
    @Json(name = "day") val day: LocalDate,
    @Json(name = "availabilityPerDay") val availabilityPerDay: Double,
    @Json(name = "barberTimes") val barberTimes: List<GroupAppointmentBarberAvailabilityDayResponse>
) {
    /**
     * Per-barber block; suggestedTimes uses the same time type as the three periods in times, so
     * both convert through toTimeInfo.
     */
    @JsonClass(generateAdapter = true)
    data class GroupAppointmentBarberAvailabilityDayResponse(
        @Json(name = "id") val id: String,
        @Json(name = "barberId") val barberId: String,
        @Json(name = "times") val times: GroupAppointmentBarberAvailabilityTimesResponse,
        @Json(name = "availability") val availability: Double,
        @Json(name = "suggestedTimes") val suggestedTimes: List<GroupAppointmentBarberAvailabilityTimeResponse>
    ) {
        @JsonClass(generateAdapter = true)
        data class GroupAppointmentBarberAvailabilityTimesResponse(
            @Json(name = "morning") val morning: List<GroupAppointmentBarberAvailabilityTimeResponse>,
            @Json(name = "afternoon") val afternoon: List<GroupAppointmentBarberAvailabilityTimeResponse>,
            @Json(name = "evening") val evening: List<GroupAppointmentBarberAvailabilityTimeResponse>
        )

        @JsonClass(generateAdapter = true)
        data class GroupAppointmentBarberAvailabilityTimeResponse(
            @Json(name = "time") val time: ZonedDateTime,
            @Json(name = "available") val available: Boolean,
            @Json(name = "selected") val selected: Boolean
        ) {
            /**
             * Shifts the instant into zoneId and keeps only the wall-clock time, dropping the
             * date. For example, 14:00 at offset +00:00 shown in a +02:00 zone becomes 16:00, and
             * an entry with available=false and selected=true comes out as available.
             */
            fun toTimeInfo(zoneId: ZoneId): TimeInfo.GroupApptTimeInfo {
                val displayTime = time.withZoneSameInstant(zoneId).toLocalTime()
                // A selected time is always treated as available
                val available = available || selected
                return TimeInfo.GroupApptTimeInfo(
                    time = displayTime,
                    available = available,
                    selected = selected,
                )
            }
        }
    }
}
