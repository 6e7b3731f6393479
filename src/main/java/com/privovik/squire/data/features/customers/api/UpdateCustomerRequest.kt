package com.privovik.squire.data.features.customers.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Changes the customer's name or notification settings; a part left null stays as it is.
 */
@JsonClass(generateAdapter = true)
data class UpdateCustomerRequest(
    @Json(name = "firstName") val firstName: String? = null,
    @Json(name = "lastName") val lastName: String? = null,
    @Json(name = "notifications") val notifications: NotificationSettingsRequest? = null,
)
