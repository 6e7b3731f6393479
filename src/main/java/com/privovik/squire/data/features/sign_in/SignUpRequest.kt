/*
 * Sign-up request body: a nested SignupUser holding credentials, plus four required contact
 * strings, each mapped by Moshi to the key in its @Json annotation.
 */
package com.privovik.squire.data.features.sign_in

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignUpRequest(
    @Json(name = "user") val user: SignupUser,
    @Json(name = "firstName") val firstName: String,
    @Json(name = "lastName") val lastName: String,
    @Json(name = "phone") val phone: String,
    @Json(name = "email") val email: String,
) {
    /**
     * When JSON omits kind, it falls back to 0 both in Kotlin and in the SignupUser adapter's
     * reflective path.
     */
    @JsonClass(generateAdapter = true)
    data class SignupUser(
        @Json(name = "username") val username: String,
        @Json(name = "password") val password: String,
        @Json(name = "kind") val kind: Int = 0,
    )
}
