/*
 * The Kotlin names differ from the wire keys: code is sent as phoneVerificationToken and newPhone
 * as phone.
 */
package com.privovik.squire.data.features.customers.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyPhoneChangeRequest(
    @Json(name = "phoneVerificationToken") val code: String,
    @Json(name = "phone") val newPhone: String,
)
