/*
 * Sign-in request body pairing a customer id with a phone verification token; the three contact
 * fields default to null, and Moshi maps each property to its @Json key.
 */
package com.privovik.squire.data.features.sign_in

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignInWithPhoneCodeRequest(
    @Json(name = "customerId") val customerId: String,
    @Json(name = "phoneVerificationToken") val phoneVerificationToken: String,
    @Json(name = "email") val email: String? = null,
    @Json(name = "phone") val phone: String? = null,
    @Json(name = "lastName") val lastName: String? = null
)
