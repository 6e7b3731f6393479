/*
 * Models the server's reply to a cart checkout as Moshi classes. The reply holds the cart id and
 * currency, one Item per booked line, and a Breakdown of the totals. Each Item carries its barber,
 * customer, appointment and sub-items, with its own discount, promo, tax and tip amounts.
 * Item.BarberResponse turns into the app's Barber through toBarber, which fills the fields the
 * response lacks with fixed values.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.common.PhotoResponse
import com.privovik.squire.data.features.customers.api.CustomerResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Currency

/**
 * The checked-out cart: its items, each with the appointment it booked, and the price breakdown.
 * Amounts are in the currency's minor units.
 */
@JsonClass(generateAdapter = true)
data class CartCheckoutResponse(
    @Json(name = "id") val id: String,
    @Json(name = "currency") val currency: Currency,
    @Json(name = "items") val items: List<Item>,
    @Json(name = "breakdown") val breakdown: Breakdown,
) {
    /**
     * A booked item; the amounts are what the item got off and what it added.
     */
    @JsonClass(generateAdapter = true)
    data class Item(
        @Json(name = "id") val id: String,
        @Json(name = "referenceId") val referenceId: String?,
        @Json(name = "barber") val barber: BarberResponse?,
        @Json(name = "customer") val customer: CustomerResponse?,
        @Json(name = "appointment") val appointment: AppointmentResponse?,
        @Json(name = "subItems") val subItems: List<SubItem>,
        @Json(name = "discountAmount") val discountAmount: Long,
        @Json(name = "promoAmount") val promoAmount: Long,
        @Json(name = "taxAmount") val taxAmount: Long,
        @Json(name = "tipAmount") val tipAmount: Long,
    ) {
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
        ) {
            /**
             * Builds a Barber from the response. The photo is the first of photos, or null when
             * the list is absent or empty. A missing cancel window becomes 0. Tipping is on when
             * either tipping flag is true: earlyTipping null with lateTipping true gives
             * tipsEnabled true and lateTippingEnabled true, while both null gives false for both.
             * acceptsReservations follows bookNoPay. Specialties, ratings, total and the favorite,
             * walk-in and preferred flags get fixed values rather than values from the response.
             */
            fun toBarber() = Barber(
                id = id,
                order = order,
                name = Name(firstName, lastName),
                photo = photos?.firstOrNull()?.toPhoto(),
                specialties = emptyList(),
                yelpRating = null,
                yelpNumOfReviews = null,
                isAnyBarber = false,
                isFavorite = false,
                cancellationMinutes = advanceCancelMinutes ?: 0L,
                total = null,
                isBookableOnline = true,
                isVisibleToCustomers = true,
                isAcceptingWalkIns = false,
                isPreferred = false,
                tipsEnabled = earlyTipping == true || lateTipping == true,
                lateTippingEnabled = lateTipping == true,
                acceptsReservations = bookNoPay == true,
            )
        }

        /**
         * The appointment the item booked, with the taxes of its services; the keys are the ones
         * an appointment has elsewhere in the API.
         */
        @JsonClass(generateAdapter = true)
        data class AppointmentResponse(
            @Json(name = "id") val id: String,
            @Json(name = "appointment_service") val services: List<Service>,
        ) {
            /**
             * taxes has no default here, so a service must carry the key to parse, unlike
             * Breakdown.taxes.
             */
            @JsonClass(generateAdapter = true)
            data class Service(
                @Json(name = "id") val id: String,
                @Json(name = "name") val name: String,
                @Json(name = "taxes") val taxes: List<Tax>,
            ) {
                /**
                 * addToPrice marks a tax added on top of the service's price, as opposed to one
                 * included in it.
                 */
                @JsonClass(generateAdapter = true)
                data class Tax(
                    @Json(name = "id") val id: String,
                    @Json(name = "name") val name: String,
                    @Json(name = "addToPrice") val addToPrice: Boolean,
                )
            }
        }

        /**
         * type is a free string, not an enum, so an unknown sub-item type still parses.
         */
        @JsonClass(generateAdapter = true)
        data class SubItem(
            @Json(name = "id") val id: String,
            @Json(name = "referenceId") val referenceId: String?,
            @Json(name = "name") val name: String,
            @Json(name = "type") val type: String,
        )

        /**
         * A tip for one barber; the amount is in minor units, as elsewhere in this response.
         */
        @JsonClass(generateAdapter = true)
        data class Tip(
            @Json(name = "id") val id: String,
            @Json(name = "barberId") val barberId: String,
            @Json(name = "amount") val amount: Long,
        )
    }

    /**
     * taxes is empty when the JSON leaves it out.
     */
    @JsonClass(generateAdapter = true)
    data class Breakdown(
        @Json(name = "totalFee") val totalFee: Long,
        @Json(name = "discountAmount") val discountAmount: Long,
        @Json(name = "promoAmount") val promoAmount: Long,
        @Json(name = "customerBookingFee") val customerBookingFee: Long,
        @Json(name = "totalChargeAmount") val totalChargeAmount: Long,
        @Json(name = "taxes") val taxes: List<Tax> = emptyList(),
    ) {
        /**
         * addToPrice tells a tax added on top of the price from one included in it.
         */
        @JsonClass(generateAdapter = true)
        data class Tax(
            @Json(name = "name") val name: String,
            @Json(name = "amount") val amount: Long,
            @Json(name = "addToPrice") val addToPrice: Boolean,
        )
    }

    /**
     * A refunded amount, in minor units.
     */
    @JsonClass(generateAdapter = true)
    data class Refund(@Json(name = "amount") val amount: Long)

    /**
     * percentage may be null while amount is always present.
     */
    @JsonClass(generateAdapter = true)
    data class Tip(
        @Json(name = "percentage") val percentage: Int?,
        @Json(name = "amount") val amount: Long,
    )
}
