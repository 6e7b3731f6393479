package com.privovik.squire.utils

import com.privovik.common.data.payment.cards.PaymentCard
import com.privovik.squire.data.features.appointments.BookingOrder
import com.privovik.squire.data.features.cart.api.CartResponse
import com.privovik.squireui.rows.RowPayment

/**
 * How a payment of an order shows in a payment row: a gift card, Google Pay, or a card by its
 * last digits.
 */
fun BookingOrder.Payment.paymentSource(): RowPayment.PaymentSource = when {
    // Checked first, so a gift card payment shows as one whatever card it carries.
    type == CartResponse.Payment.Type.GIFT_CARD -> RowPayment.PaymentSource(RowPayment.UiPaymentType.GIFTCARD)
    // Any other card shows its last four digits; with no card, an empty string.
    card?.brand == PaymentCard.Brand.GOOGLE_PAY -> RowPayment.PaymentSource(RowPayment.UiPaymentType.GOOGLE_PAY)
    else -> RowPayment.PaymentSource(RowPayment.UiPaymentType.UNKNOWN, card?.last4.orEmpty())
}
