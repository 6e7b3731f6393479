package com.privovik.squire.data.features.sign_in

import com.privovik.squire.data.features.customers.api.CustomerResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The session token the server hands out on sign-in, with the customer it belongs to.
 */
@JsonClass(generateAdapter = true)
data class SignInResponse(
    @Json(name = "token") val token: String,
    @Json(name = "customer") val customer: CustomerResponse,
) {
    /**
     * Sign-in yields the same SignUpInfo as sign-up: the token plus the customer turned into a
     * domain customer by toCustomer.
     */
    fun toSignUpInfo() = SignUpInfo(token, SignUpInfo.AuthUser(customer.toCustomer()))
}
