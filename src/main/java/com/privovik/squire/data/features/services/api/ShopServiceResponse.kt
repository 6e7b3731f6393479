package com.privovik.squire.data.features.services.api

import com.privovik.common.Money
import com.privovik.squire.data.features.services.Service
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.Duration
import java.util.Currency

/**
 * A shop's service as the server sends it: cost in the currency's minor units, duration in
 * minutes, order its place in the shop's list, category the group the shop lists it under.
 */
@JsonClass(generateAdapter = true)
data class ShopServiceResponse(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "desc") val description: String?,
    @Json(name = "order") val order: Int,
    @Json(name = "cost") val cost: Long,
    @Json(name = "duration") val duration: Duration,
    @Json(name = "category") val category: Category? = null,
) {
    /**
     * toService copies this field by field into Service.Category; a null category stays null.
     */
    @JsonClass(generateAdapter = true)
    data class Category(
        @Json(name = "id") val id: String,
        @Json(name = "name") val name: String,
    )

    /**
     * Lowest and highest price across the barbers, in the currency's minor units.
     */
    @JsonClass(generateAdapter = true)
    data class Range(
        @Json(name = "min") val min: Long,
        @Json(name = "max") val max: Long,
    )

    /**
     * cost is read as minor units of the given currency, so 2500 with USD stands for 25.00. The
     * order value becomes position.
     */
    fun toService(currency: Currency): Service = Service.DefaultService(
        id = id,
        name = name,
        description = description,
        position = order,
        category = category?.let { Service.Category(it.id, it.name) },
        enabled = true,
        currency = currency,
        cost = Money(currency, cost),
        duration = duration,
    )
}
