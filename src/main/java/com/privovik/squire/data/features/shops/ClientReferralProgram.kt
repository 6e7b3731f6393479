/*
 * Parcelable app-side referral program identified only by its id.
 */
package com.privovik.squire.data.features.shops

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ClientReferralProgram(
    val id: String
) : Parcelable
