package com.privovik.billing

import com.privovik.common.data.payment.cards.PaymentCard

/**
 * Stand-in for the payment services' servers (Stripe and Google Pay), which can't be had here.
 * It takes no payment: Google Pay is not ready and its sheet answers unpaid, no customer has
 * cards on file, and Stripe refuses every new card, unless a test's own call sets otherwise.
 */
object Billing {
    /**
     * The answer of a payment request: a token for the payment, or null for unpaid.
     */
    var googlePayToken: String? = null
    var googlePayReady: Boolean = false
    val cardsOnFile = mutableMapOf<String, List<PaymentCard>>()
    var acceptsCards: Boolean = false
    private var cardsMade = 0

    fun isReadyToPay(): Boolean = googlePayReady

    /**
     * Amount and currency go unused here, unlike Google Pay, whose sheet charges them.
     */
    fun requestPayment(amount: Long, currency: String): String? = googlePayToken

    fun cards(customerId: String): List<PaymentCard> = cardsOnFile[customerId].orEmpty()

    /**
     * Stripe's payment method for a new card: its id, or null when the card is refused.
     */
    fun createCardPaymentMethod(number: String, expMonth: Int, expYear: Int, cvc: String): String? =
        if (acceptsCards) "pm_card_${++cardsMade}" else null

    fun reset() {
        acceptsCards = false
        googlePayToken = null
        googlePayReady = false
        cardsOnFile.clear()
        cardsMade = 0
    }
}
