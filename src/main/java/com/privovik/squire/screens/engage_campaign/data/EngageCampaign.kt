package com.privovik.squire.screens.engage_campaign.data

import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime
import java.util.Currency

/**
 * A shop's marketing campaign as a link opens it: its texts and pictures, and the offer it makes.
 * A fixed discount is in the shop currency's minor units, a percentage in whole percent.
 */
@JsonClass(generateAdapter = true)
data class EngageCampaign(
    val id: String,
    val shopId: String,
    val shopCurrency: Currency,
    val title: String?,
    val description: String?,
    val link: String,
    val medias: Medias?,
    val gallery: Gallery,
    val promo: Promo?,
) {
    /**
     * Both URLs may be null. A null background is what lets the offer's own photo show.
     */
    data class Medias(val logoUrl: String?, val backgroundImageUrl: String?)

    data class Gallery(val photos: List<Photo>)

    data class Photo(val url: String)

    /**
     * How to read discountValue depends on discountType. With AMOUNT in EUR, 500 means 5.00, and
     * with PERCENTAGE, 15 means 15%.
     */
    data class Promo(
        val code: String,
        val discountType: DiscountType,
        val discountValue: Long,
        val appliesOn: AppliesOn,
        val rules: List<Rule>,
    )

    data class Rule(val expiresAt: ZonedDateTime?)

    /**
     * The adapter maps any type name it does not recognise to UNKNOWN instead of failing.
     */
    enum class DiscountType { AMOUNT, PERCENTAGE, FREE_SERVICE, UNKNOWN }

    enum class AppliesOn { ENTRY, CHECKOUT }
}
