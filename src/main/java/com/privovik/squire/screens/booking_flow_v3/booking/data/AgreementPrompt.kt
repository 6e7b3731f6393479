package com.privovik.squire.screens.booking_flow_v3.booking.data

import android.os.Parcelable
import com.privovik.common.time.ShopDateTime
import kotlinx.parcelize.Parcelize

/**
 * What the customer agrees to before booking: the shop's minimum age, its cancellation policy
 * (cancellable until the given time, or with no deadline when null) and the shop's promotional
 * texts and emails.
 */
sealed class AgreementPrompt : Parcelable {
    @Parcelize
    data class MinimumAge(val amount: Int = 18) : AgreementPrompt()

    @Parcelize
    data class CancellationPolicy(val cancellableUntil: ShopDateTime?) : AgreementPrompt()

    @Parcelize
    data class ConsentPhone(val shopName: String) : AgreementPrompt()

    @Parcelize
    data class ConsentEmail(val shopName: String) : AgreementPrompt()
}
