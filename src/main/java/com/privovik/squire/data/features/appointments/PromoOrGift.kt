/*
 * Holds either a promo code string or a gift card string, never both.
 */
package com.privovik.squire.data.features.appointments

sealed class PromoOrGift {
    data class PromoCode(val promoCode: String) : PromoOrGift()

    data class GiftCard(val giftCard: String) : PromoOrGift()
}
