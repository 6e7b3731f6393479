package com.privovik.common.data.payment.cards

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A card the customer saved with the payment service, to pay with or hold a reservation.
 */
@Parcelize
data class PaymentCard(
    val id: String,
    val brand: PaymentCardResponse.Details.Brand,
    val last4: String,
) : Parcelable
