package com.privovik.squire.data.features.customers.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Which channels tell the customer of a confirmed, cancelled or rescheduled appointment.
 */
@JsonClass(generateAdapter = true)
data class NotificationSettingsRequest(
    @Json(name = "confirmEmail") val confirmEmail: Boolean,
    @Json(name = "confirmPhone") val confirmPhone: Boolean,
    @Json(name = "confirmPush") val confirmPush: Boolean,
    @Json(name = "cancelEmail") val cancelEmail: Boolean,
    @Json(name = "cancelPhone") val cancelPhone: Boolean,
    @Json(name = "cancelPush") val cancelPush: Boolean,
    @Json(name = "rescheduleEmail") val rescheduleEmail: Boolean,
    @Json(name = "reschedulePhone") val reschedulePhone: Boolean,
    @Json(name = "reschedulePush") val reschedulePush: Boolean,
)
