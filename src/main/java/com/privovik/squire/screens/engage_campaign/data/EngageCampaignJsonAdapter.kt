/*
 * Builds an EngageCampaign by first reading the whole JSON value into maps and lists and then
 * picking each field by key, so field order does not matter and extra keys are ignored. Required
 * strings go through string(), and other wrong or missing values fail on a cast. An unknown
 * currency code or appliesOn name throws from Currency.getInstance or valueOf, while a missing or
 * unmatched discount type becomes UNKNOWN. Writing always throws.
 */
package com.privovik.squire.screens.engage_campaign.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.time.ZonedDateTime
import java.util.Currency

/**
 * Reads a campaign as the server sends it; an unknown discount type reads as UNKNOWN.
 */
class EngageCampaignJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi) : JsonAdapter<EngageCampaign>() {

    /**
     * A JSON null yields a null campaign, and title and description read as null when they are
     * absent or null.
     */
    override fun fromJson(reader: JsonReader): EngageCampaign? = (reader.readJsonValue() as Map<*, *>?)?.let { json ->
        EngageCampaign(
            id = json.string("id"),
            shopId = json.string("shopId"),
            shopCurrency = Currency.getInstance(json.string("shopCurrency")),
            title = json["title"] as String?,
            description = json["description"] as String?,
            link = json.string("link"),
            medias = (json["medias"] as Map<*, *>?)?.let {
                EngageCampaign.Medias(it["logoUrl"] as String?, it["backgroundImageUrl"] as String?)
            },
            gallery = EngageCampaign.Gallery(json.list("gallery", "photos").map { EngageCampaign.Photo(it.string("url")) }),
            promo = (json["promo"] as Map<*, *>?)?.let { promo ->
                EngageCampaign.Promo(
                    code = promo.string("code"),
                    discountType = EngageCampaign.DiscountType.entries.find { it.name == promo["discountType"] }
                        ?: EngageCampaign.DiscountType.UNKNOWN,
                    discountValue = (promo["discountValue"] as Number).toLong(),
                    appliesOn = EngageCampaign.AppliesOn.valueOf(promo.string("appliesOn")),
                    rules = (promo["rules"] as List<*>).map { rule ->
                        EngageCampaign.Rule((rule as Map<*, *>)["expiresAt"]?.let { ZonedDateTime.parse(it as String) })
                    },
                )
            },
        )
    }

    override fun toJson(writer: JsonWriter, value: EngageCampaign?): Unit =
        throw UnsupportedOperationException("The app only reads campaigns")

    /**
     * Missing, null and non-string values all throw JsonDataException, with the key named in the
     * message.
     */
    private fun Map<*, *>.string(name: String) = this[name] as? String ?: throw JsonDataException("Required value '$name' missing")

    /**
     * Reads the list under inner inside the object under name, for example gallery then photos,
     * and every element must be an object.
     */
    private fun Map<*, *>.list(name: String, inner: String) =
        ((this[name] as Map<*, *>)[inner] as List<*>).map { it as Map<*, *> }
}
