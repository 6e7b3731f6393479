package com.privovik.squire.data

import com.privovik.billing.Billing
import com.privovik.common.Money
import com.privovik.common.data.payment.cards.PaymentCard
import com.privovik.squire.android.main.ActivityResultProvider
import javax.inject.Inject

/**
 * Pays through Google Pay, and lists the cards the customer keeps with the payment service; both
 * go to the payment services' stand-in, Billing.
 */
class GooglePayService @Inject constructor() {
    sealed class Result {
        data class Paid(val token: String) : Result()
        data object NotPaid : Result()
    }

    fun isReadyToPay(): Boolean = Billing.isReadyToPay()

    /**
     * Opens the payment sheet; its answer comes back as an activity result.
     */
    suspend fun requestPayment(total: Money, activityResult: ActivityResultProvider) {
        // The amount goes in minor units with the currency's ISO 4217 code. A null token, for
        // whatever reason, is sent as NotPaid.
        val token = Billing.requestPayment(total.cents, total.currency.currencyCode)
        activityResult.results.emit(if (token != null) Result.Paid(token) else Result.NotPaid)
    }

    fun cardsOnFile(customerId: String): List<PaymentCard> = Billing.cards(customerId)
}
