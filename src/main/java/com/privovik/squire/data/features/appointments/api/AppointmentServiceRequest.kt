/*
 * Holds one service id, mapped to the JSON key serviceId by Moshi.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppointmentServiceRequest(@Json(name = "serviceId") val serviceId: String) {
}
