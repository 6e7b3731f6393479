package com.privovik.squire.screens.auth_flow.required_information.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the customer's account already has; the phone in E.164 form.
 */
@Parcelize
data class RequiredInformationArgs(
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val phone: String?,
) : Parcelable
