/*
 * Defines the shape of one waiting-list appointment as Moshi maps it from JSON, together with its
 * nested services and their tax entries. The @Json names are the keys read and written, and two of
 * them differ from the property names: serviceDuration fills duration, and numberInLine fills
 * waitingListPosition. Each class here is marked @JsonClass(generateAdapter = true), so Moshi
 * resolves its JSON adapter class by name instead of reflecting over its fields.
 */
package com.privovik.squire.data.features.appointments.waiting_lists.api

import com.privovik.squire.data.features.cart.api.CartCheckoutResponse
import com.privovik.squire.data.features.customers.api.CustomerResponse
import com.privovik.squire.data.features.shops.ShopResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.Duration
import java.time.LocalDate

/**
 * Only services has a default, so JSON without a services key still decodes, with an empty list.
 * barber and customer accept null or absence, and every other property must be present and
 * non-null.
 */
@JsonClass(generateAdapter = true)
data class WaitingListAppointmentResponse(

    @Json(name = "day")
    val day: LocalDate,
    @Json(name = "id")
    val id: String,

    @Json(name = "serviceDuration")
    val duration: Duration,
    @Json(name = "tipAmount")
    val tipAmount: Long,
    @Json(name = "shopId")
    val shopId: String,
    @Json(name = "shop")
    val shop: ShopResponse,
    @Json(name = "barber")
    val barber: CartCheckoutResponse.Item.BarberResponse?,
    @Json(name = "customer")
    val customer: CustomerResponse?,
    @Json(name = "numberInLine")
    val waitingListPosition: Int,
    @Json(name = "services")
    val services: List<Service> = emptyList(),
) {

    /**
     * Money amounts are Long values whose unit is not fixed here. referenceId, desc, taxes and
     * isPrepaidOnly accept null or absence, and isPrepaidOnly is read from the key
     * requiresPrepaid.
     */
    @JsonClass(generateAdapter = true)
    class Service(

        @Json(name = "id")
        val id: String,
        @Json(name = "referenceId")
        val referenceId: String?,
        @Json(name = "name")
        val name: String,
        @Json(name = "cost")
        val cost: Long,
        @Json(name = "taxAmount")
        val taxAmount: Long,
        @Json(name = "costWithTaxes")
        val costWithTaxes: Long,
        @Json(name = "costWithoutTaxes")
        val costWithoutTaxes: Long,
        @Json(name = "duration")
        val duration: Duration,
        @Json(name = "desc")
        val desc: String?,
        @Json(name = "taxes")
        val taxes: List<ServiceTaxItem>?,
        @Json(name = "requiresPrepaid")
        val isPrepaidOnly: Boolean?,
    ) {
        /**
         * Both fields are required; nothing in this class applies addToPrice to the service
         * amounts.
         */
        @JsonClass(generateAdapter = true)
        class ServiceTaxItem(

            @Json(name = "id")
            val id: String,
            @Json(name = "addToPrice")
            val addToPrice: Boolean,
        )

    }

}
