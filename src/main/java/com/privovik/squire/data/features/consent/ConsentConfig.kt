package com.privovik.squire.data.features.consent

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Which promotional consents the shop still has to ask the customer for.
 */
@Parcelize
data class ConsentConfig(
    val showPhoneConsent: Boolean,
    val showEmailConsent: Boolean,
) : Parcelable
