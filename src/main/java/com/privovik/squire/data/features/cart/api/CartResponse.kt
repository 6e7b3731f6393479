package com.privovik.squire.data.features.cart.api

import com.privovik.common.data.payment.cards.PaymentCardResponse
import com.privovik.common.time.UtcDateTime
import com.privovik.squire.data.features.common.PhotoResponse
import com.privovik.squire.data.features.services.api.ShopServiceResponse
import com.privovik.squire.data.features.shops.ShopResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Currency

/**
 * The cart as the server sends it: its items with their barbers, tips and sub-items, what the
 * server took off (adjustments, promo), the payments, the price breakdown, and subtotal and tax
 * over all items. Amounts are in the currency's minor units.
 */
@JsonClass(generateAdapter = true)
data class CartResponse(
    @Json(name = "id") val id: String,
    @Json(name = "shop") val shop: ShopResponse,
    @Json(name = "currency") val currency: Currency,
    @Json(name = "items") val items: List<Item>,
    @Json(name = "adjustments") val adjustments: List<Adjustment>,
    @Json(name = "promo") val promo: PromoResponse?,
    @Json(name = "payments") val payments: List<Payment>,
    @Json(name = "barberTips") val barberTips: List<BarberTip>,
    @Json(name = "breakdown") val breakdown: Breakdown,
    @Json(name = "subtotal") val subtotal: Long,
    @Json(name = "tax") val tax: Long,
    @Json(name = "bookingInfo") val bookingInfo: BookingInfo?,
) {
    /**
     * An amount the server took off the cart, with the text that tells why.
     */
    @JsonClass(generateAdapter = true)
    data class Adjustment(
        @Json(name = "type") val type: Type,
        @Json(name = "amount") val amount: Long,
        @Json(name = "note") val note: String?,
    ) {
        /**
         * Only "promo" and "membershipDiscount" map to values. The enum adapter from Moshi throws
         * on any other string, and that fails the whole cart.
         */
        enum class Type {
            @Json(name = "promo")
            PROMO,

            @Json(name = "membershipDiscount")
            MEMBERSHIP_DISCOUNT,
        }
    }

    /**
     * The tip for one barber over all of that barber's items.
     */
    @JsonClass(generateAdapter = true)
    data class BarberTip(
        @Json(name = "barberId") val barberId: String,
        @Json(name = "amount") val amount: Long,
    )

    /**
     * When the cart's first appointment starts; null while no time is chosen.
     */
    @JsonClass(generateAdapter = true)
    data class BookingInfo(@Json(name = "dateTime") val dateTime: UtcDateTime?)

    /**
     * An appointment in the cart; tipAmount is the tip chosen for it, defaultTip the one the shop
     * suggests, or the custom amount chosen (without a percentage).
     */
    @JsonClass(generateAdapter = true)
    data class Item(
        @Json(name = "id") val id: String,
        @Json(name = "referenceId") val referenceId: String?,
        @Json(name = "name") val name: String,
        @Json(name = "barber") val barber: Barber?,
        @Json(name = "availableTips") val availableTips: List<Tip>?,
        @Json(name = "priceWithoutTaxes") val priceWithoutTaxes: Long,
        @Json(name = "defaultTip") val defaultTip: Tip?,
        @Json(name = "tipAmount") val tipAmount: Long?,
        @Json(name = "subItems") val subItems: List<SubItem>,
    ) {
        /**
         * A service or product of the appointment; duration is in minutes and type is "service"
         * for services.
         */
        @JsonClass(generateAdapter = true)
        data class SubItem(
            @Json(name = "id") val id: String,
            @Json(name = "referenceId") val referenceId: String?,
            @Json(name = "name") val name: String,
            @Json(name = "type") val type: String,
            @Json(name = "duration") val duration: Int,
            @Json(name = "order") val order: Int,
            @Json(name = "cost") val cost: Long,
            @Json(name = "requiresPrepaid") val isPrepaidOnly: Boolean,
            @Json(name = "description") val description: String?,
            @Json(name = "rangeDisplayPrice") val rangeDisplayPrice: ShopServiceResponse.Range,
        )
    }

    /**
     * The barber of an item; "advanceCancelMins" is the cancel window in minutes, total what the
     * barber's part of the cart costs, and bookNoPay whether the barber takes bookings paid in person.
     */
    @JsonClass(generateAdapter = true)
    data class Barber(
        @Json(name = "id") val id: String,
        @Json(name = "order") val order: Long,
        @Json(name = "firstName") val firstName: String,
        @Json(name = "lastName") val lastName: String,
        @Json(name = "photos") val photos: List<PhotoResponse>,
        @Json(name = "isFavorite") val isFavorite: Boolean?,
        @Json(name = "advanceCancelMins") val advanceCancelMinutes: Long?,
        @Json(name = "total") val total: Long?,
        @Json(name = "bookableOnline") val bookableOnline: Boolean?,
        @Json(name = "visibleToCustomers") val visibleToCustomers: Boolean?,
        @Json(name = "acceptsWalkIns") val acceptsWalkIns: Boolean?,
        @Json(name = "isPreferred") val isPreferred: Boolean?,
        @Json(name = "bookNoPay") val bookNoPay: Boolean?,
    )

    /**
     * A tip choice; percentage is null for an amount that is not a share of the price.
     */
    @JsonClass(generateAdapter = true)
    data class Tip(
        @Json(name = "percentage") val percentage: Int?,
        @Json(name = "amount") val amount: Long,
    )

    /**
     * The price totals of the cart. Each is a required Long in minor units. For example, 1250 in a
     * currency with two fraction digits is 12.50.
     */
    @JsonClass(generateAdapter = true)
    data class Breakdown(
        @Json(name = "totalFee") val totalFee: Long,
        @Json(name = "discountAmount") val discountAmount: Long,
        @Json(name = "promoAmount") val promoAmount: Long,
        @Json(name = "waitingListFee") val waitingListFee: Long,
        @Json(name = "customerBookingFee") val customerBookingFee: Long,
        @Json(name = "amountLeftForPayment") val amountLeftForPayment: Long,
        @Json(name = "outstandingChargeAmount") val outstandingChargeAmount: Long,
        @Json(name = "totalChargeAmount") val totalChargeAmount: Long,
        @Json(name = "breakdownPrice") val breakdownPrice: Long,
        @Json(name = "rangeDisplayPrice") val rangeDisplayPrice: ShopServiceResponse.Range,
    )

    /**
     * One payment towards the cart: by card, with cardInfo, or by gift card, with giftCard.
     */
    @JsonClass(generateAdapter = true)
    data class Payment(
        @Json(name = "state") val state: State,
        @Json(name = "type") val type: Type,
        @Json(name = "amount") val amount: Long,
        @Json(name = "isApplePay") val isApplePay: Boolean?,
        @Json(name = "captured") val captured: Boolean,
        @Json(name = "giftCard") val giftCard: GiftCard?,
        @Json(name = "cardInfo") val cardInfo: CardInfo?,
    ) {
        // A payment state outside these three names fails parsing of the whole cart.
        enum class State {
            @Json(name = "pending")
            PENDING,

            @Json(name = "succeeded")
            SUCCEEDED,

            @Json(name = "failed")
            FAILED,
        }

        // CARD payments carry cardInfo and GIFT_CARD payments carry giftCard. An unknown type
        // string fails parsing.
        enum class Type {
            @Json(name = "card")
            CARD,

            @Json(name = "giftCard")
            GIFT_CARD,
        }
    }

    /**
     * code is required. A gift card without it fails parsing of the payment.
     */
    @JsonClass(generateAdapter = true)
    data class GiftCard(@Json(name = "code") val code: String)

    /**
     * A brand left out of the JSON reads as Unknown; an explicit null stays null.
     */
    @JsonClass(generateAdapter = true)
    data class CardInfo(
        @Json(name = "last4") val last4: String?,
        @Json(name = "brand") val brand: PaymentCardResponse.Details.Brand? = PaymentCardResponse.Details.Brand.Unknown,
    )
}
