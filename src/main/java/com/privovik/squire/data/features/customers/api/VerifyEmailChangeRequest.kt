/*
 * The Kotlin names differ from the wire keys: code is sent as emailVerificationToken and newEmail
 * as email.
 */
package com.privovik.squire.data.features.customers.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyEmailChangeRequest(
    @Json(name = "emailVerificationToken") val code: String,
    @Json(name = "email") val newEmail: String,
)
