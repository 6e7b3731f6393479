package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Checks the cart out; customer carries the contact details of a customer booking without an
 * account, the two flags say how a pay-in-person booking is held, and payments what pays for it,
 * as in CartRequest.
 */
@JsonClass(generateAdapter = true)
data class CartCheckoutRequest(
    @Json(name = "cartId") val cartId: String,
    @Json(name = "customer") val customer: Customer?,
    @Json(name = "isReservation") val isReservation: Boolean,
    @Json(name = "isBookNoPay") val isBookNoPay: Boolean,
    @Json(name = "payments") val payments: List<CartRequest.PaymentRequest>?,
) {
    @JsonClass(generateAdapter = true)
    data class Customer(
        @Json(name = "firstName") val first: String,
        @Json(name = "lastName") val last: String,
        @Json(name = "email") val email: String,
        @Json(name = "phone") val phone: String,
    )
}
