package com.privovik.squire.screens.booking_flow_v3.booking.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * How the customer pays for the booking: a saved card, Google Pay, a card Stripe tokenized, or in
 * person at the shop, with or without a card on file to hold the reservation.
 */
sealed class PaymentMethod : Parcelable {

    @Parcelize
    data class PaymentCard(val cardId: String) : PaymentMethod()

    /**
     * token is null until Google Pay has given one.
     */
    @Parcelize
    data class GooglePay(val token: String? = null) : PaymentMethod()

    @Parcelize
    data class StripeCard(val token: String) : PaymentMethod()

    @Parcelize
    data class PayInPerson(val cardOnFile: CardOnFile? = null) : PaymentMethod() {

        sealed class CardOnFile : Parcelable {
            @Parcelize
            data class SquireCardOnFile(val card: PaymentCard) : CardOnFile()

            @Parcelize
            data class StripeCardOnFile(val card: StripeCard) : CardOnFile()
        }
    }
}
