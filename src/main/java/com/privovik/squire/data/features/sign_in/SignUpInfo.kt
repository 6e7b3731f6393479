/*
 * Sign-up result: an auth token together with the user's Customer record.
 */
package com.privovik.squire.data.features.sign_in

import com.privovik.squire.data.features.customers.Customer

data class SignUpInfo(
    val token: String,
    val user: AuthUser,
) {

    data class AuthUser(
        val customer: Customer
    )

}
