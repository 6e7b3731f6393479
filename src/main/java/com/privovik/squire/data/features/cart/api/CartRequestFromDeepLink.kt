/*
 * Describes a smaller cart payload read from a deep link: an optional promo id and the list under
 * new_appointments, where each entry holds only optional customer and barber ids.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CartRequestFromDeepLink(
    @Json(name = "promoId") val promoId: String?,
    @Json(name = "new_appointments") val appointments: List<AppointmentRequest>,
) {

    @JsonClass(generateAdapter = true)
    data class AppointmentRequest(
        @Json(name = "customerId") val customerId: String?,
        @Json(name = "barberId") val barberId: String?,
    )
}
