package com.privovik.squire.data.features.cart.api

import com.privovik.squire.data.features.common.PhotoResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The checked-out cart; only the barber of an item is written so far.
 */
class CartCheckoutResponse {
    class Item {
        /**
         * The barber of an item, as the server sends it; "instagram" is the nick name and
         * "advanceCancelMins" the cancel window in minutes.
         */
        @JsonClass(generateAdapter = true)
        data class BarberResponse(
            @Json(name = "id") val id: String,
            @Json(name = "firstName") val firstName: String,
            @Json(name = "lastName") val lastName: String,
            @Json(name = "photos") val photos: List<PhotoResponse>?,
            @Json(name = "instagram") val instagramNickName: String?,
            @Json(name = "requirePasscode") val requirePasscode: Boolean?,
            @Json(name = "order") val order: Long,
            @Json(name = "allowMultipleServices") val allowMultipleServices: Boolean?,
            @Json(name = "advanceCancelMins") val advanceCancelMinutes: Long?,
            @Json(name = "advanceBookDays") val advanceBookDays: Int,
            @Json(name = "earlyTipping") val earlyTipping: Boolean?,
            @Json(name = "lateTipping") val lateTipping: Boolean?,
            @Json(name = "canCustomerCancel") val canCustomerCancel: Boolean?,
            @Json(name = "bookNoPay") val bookNoPay: Boolean?,
        )
    }
}
