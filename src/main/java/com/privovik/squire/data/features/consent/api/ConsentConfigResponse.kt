/*
 * The server's answer on which promotional consents to ask for; both flags must be present.
 */
package com.privovik.squire.data.features.consent.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConsentConfigResponse(
    @Json(name = "showPhoneConsent") val showPhoneConsent: Boolean,
    @Json(name = "showEmailConsent") val showEmailConsent: Boolean,
)
