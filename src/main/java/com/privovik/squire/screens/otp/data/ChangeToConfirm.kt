package com.privovik.squire.screens.otp.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A change to the customer's account that takes effect only once a texted code confirms it.
 */
sealed class ChangeToConfirm : Parcelable {

    @Parcelize
    data class PhoneNumber(val phone: String) : ChangeToConfirm()

    @Parcelize
    data class Email(val email: String) : ChangeToConfirm()
}
