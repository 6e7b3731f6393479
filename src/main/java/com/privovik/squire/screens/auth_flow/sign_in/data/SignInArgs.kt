package com.privovik.squire.screens.auth_flow.sign_in.data

import android.os.Parcelable
import com.privovik.squire.data.features.customers.Customer
import kotlinx.parcelize.Parcelize

/**
 * How sign-in starts: here, for a customer known from a reservation (KYC), who verifies the phone
 * or chooses how to sign in.
 */
sealed class SignInArgs : Parcelable {
    /**
     * The whole customer goes into the parcel, so Customer must itself be Parcelable.
     */
    @Parcelize
    data class Kyc(val customer: Customer, val kycType: KycType) : SignInArgs() {
        enum class KycType { VERIFY_PHONE, CHOOSE_AUTH }
    }
}
