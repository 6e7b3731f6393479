/*
 * Describes a promo as read from JSON: an id, a code, a numeric value, a kind, a list of rules and
 * an optional brand flag, each mapped to the JSON key of the same name.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.common.time.UtcDateTime
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PromoResponse(
    @Json(name = "id")
    val id: String,
    @Json(name = "code")
    val code: String,
    @Json(name = "value")
    val value: Long,
    @Json(name = "kind")
    val kind: Kind,
    @Json(name = "rules")
    val rules: List<Rule>,
    @Json(name = "isBrandPromo")
    val isBrandPromo: Boolean?
) {

    @JsonClass(generateAdapter = false)
    enum class Kind(val value: Int) {
        FIXED(0),

        PERCENT(1),

        REFERRAL(2),

        UNKNOWN(-1)
    }


    /**
     * A rule pairs a kind with an optional end date, which defaults to null when a Rule is built
     * in Kotlin without one.
     */
    @JsonClass(generateAdapter = true)
    data class Rule(
        @Json(name = "endDate")
        val endDate: UtcDateTime? = null,

        @Json(name = "kind")
        val kind: Kind
    ) {
        @JsonClass(generateAdapter = false)
        enum class Kind(val value: Int) {
            DURING_DAY(0),

            EVERY_NUMBER_OF_DAYS(1),

            EXPIRES(2),

            FOR_SHOP(3),

            FOR_SHOP_AND_BARBER(4),

            NEW_CUSTOMERS(5),

            ONE_TIME(6),

            REPEAT(7),

            SCHEDULE(8),

            FOR_BRAND(9),

            FOR_SERVICES_AND_PRODUCTS(10),

            FOR_USER(11),

            UNKNOWN(-1)
        }
    }
}
