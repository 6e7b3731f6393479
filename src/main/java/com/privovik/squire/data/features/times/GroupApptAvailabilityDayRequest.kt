/*
 * Moshi-mapped request body holding a list of appointments, each with its own id, a barber id, an
 * optional timeslot and a list of service ids; only the timeslot may be null or absent.
 */
package com.privovik.squire.data.features.times

import com.privovik.common.time.UtcDateTime
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupApptAvailabilityDayRequest(
    @Json(name = "appointments") val appointments: List<AppointmentInfo>
) {
    @JsonClass(generateAdapter = true)
    data class AppointmentInfo(
        @Json(name = "id") val id: String,
        @Json(name = "barberId") val barberId: String,
        @Json(name = "timeslot") val timeslot: UtcDateTime?,
        @Json(name = "serviceIds") val serviceIds: List<String>
    )
}
