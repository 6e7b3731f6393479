/*
 * Describes the JSON body of a cart request for Moshi. Each property's wire key comes from its
 * @Json name, so Kotlin names such as appointments, giftCard and serviceId are sent as
 * new_appointments, giftCardCode and id. Nested classes describe tips, appointments with their
 * service ids, payments and an optional action.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.common.time.UtcDateTime
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CartRequest(
    @Json(name = "tips") val tips: List<TipRequest>?,
    @Json(name = "new_appointments") val appointments: List<AppointmentRequest>,
    @Json(name = "promoCode") val promoCode: String?,
    @Json(name = "giftCardCode") val giftCard: String?,
    @Json(name = "payments") val payments: List<PaymentRequest>?,
    @Json(name = "platform") val platform: String,
    @Json(name = "isReservation") val isReservation: Boolean,
    @Json(name = "isBookNoPay") val isBookNoPay: Boolean,
    @Json(name = "action") val action: Action? = null,
) {

    @JsonClass(generateAdapter = true)
    data class TipRequest(
        @Json(name = "barberId") val barberId: String?,
        @Json(name = "amount") val amount: Long? = null,
    )

    @JsonClass(generateAdapter = true)
    data class AppointmentRequest(
        @Json(name = "customerId") val customerId: String?,
        @Json(name = "barberId") val barberId: String?,
        @Json(name = "bookedWithAnyBarber") val bookedWithAnyBarber: Boolean,
        @Json(name = "dateTime") val dateTime: UtcDateTime?,
        @Json(name = "services") val services: List<ServiceIdRequest>?,
        @Json(name = "tipPercentage") val tipPercentage: Int? = null,
    )

    /**
     * A payment built in Kotlin without type, token, card id or isGooglePay gets card, null, null
     * and false. Amount has no default, so every payment must state it.
     */
    @JsonClass(generateAdapter = true)
    data class PaymentRequest(
        @Json(name = "type") val type: String = "card",
        @Json(name = "amount") val amount: Long,
        @Json(name = "paymentToken") val paymentToken: String? = null,
        @Json(name = "paymentCardId") val paymentCardId: String? = null,
        @Json(name = "isGooglePay") val isGooglePay: Boolean = false,
    )

    @JsonClass(generateAdapter = false)
    enum class Action {
        @Json(name = "rebook")
        REBOOK,
    }

    @JsonClass(generateAdapter = true)
    data class ServiceIdRequest(@Json(name = "id") val serviceId: String)
}
