package com.privovik.common.data.payment.cards

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the confirm screen shows of a card the customer is entering, while Stripe makes it.
 */
@Parcelize
data class StripeCardInfo(
    val brand: PaymentCardResponse.Details.Brand,
    val last4: String,
) : Parcelable
