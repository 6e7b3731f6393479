package com.privovik.squire.data.auth

import android.os.Parcelable
import com.privovik.squire.data.migration.Customer
import kotlinx.parcelize.Parcelize

/**
 * Who uses the app: a signed-in customer, a customer known only from a reservation (KYC, not yet
 * verified by sign-in), or nobody.
 */
sealed class AuthState : Parcelable {
    @Parcelize
    data class SignedIn(val customer: Customer) : AuthState()

    @Parcelize
    data class Kyc(val customer: Customer) : AuthState()

    @Parcelize
    data object SignedOut : AuthState()
}
