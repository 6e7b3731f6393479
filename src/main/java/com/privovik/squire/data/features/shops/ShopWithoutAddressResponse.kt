/*
 * Describes the JSON shape of a shop as the server returns it, which Moshi's generated adapters
 * decode into this class and its nested types. Each property is bound to its JSON key through
 * @Json, so the Kotlin name can differ from the key, as timezone becomes zoneId and distance_miles
 * becomes distance. ZoneId and Currency are not Moshi built-in types, so the Moshi instance that
 * parses this needs adapters for both.
 */
package com.privovik.squire.data.features.shops

import com.privovik.squire.data.features.common.PhotoResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZoneId
import java.util.Currency

/**
 * A non-null property without a default must be present and non-null in the JSON, or the generated
 * adapter throws JsonDataException. Nullable ones decode as null when their key is absent. photos
 * falls back to an empty list only when its key is missing, not when it is explicitly null.
 */
@JsonClass(generateAdapter = true)
data class ShopWithoutAddressResponse(
    @Json(name = "id")
    val id: String,

    @Json(name = "name")
    val name: String,

    @Json(name = "alias")
    val alias: String?,

    @Json(name = "phone")
    val phone: String?,

    @Json(name = "timezone")
    val zoneId: ZoneId,

    @Json(name = "location")
    val location: Location,

    @Json(name = "distance_miles")
    val distance: Double?,

    @Json(name = "staticMap")
    val staticMap: StaticMap?,

    @Json(name = "photos")
    val photos: List<PhotoResponse> = emptyList(),

    @Json(name = "currency")
    val currency: Currency,

    @Json(name = "allowMultipleServices")
    val allowMultipleServices: Boolean,

    @Json(name = "allowBookWithAnyBarber")
    val allowBookWithAnyBarber: Boolean,

    @Json(name = "earlyTipping")
    val earlyTipping: Boolean?,

    @Json(name = "lateTipping")
    val lateTipping: Boolean?,

    @Json(name = "tipTier1")
    val tipTier1: Int?,

    @Json(name = "tipTier2")
    val tipTier2: Int?,

    @Json(name = "tipTier3")
    val tipTier3: Int?,

    @Json(name = "tipTier4")
    val tipTier4: Int?,

    @Json(name = "noDefaultTip")
    val noDefaultTip: Boolean,

    @Json(name = "adultsOnly")
    val adultsOnly: Boolean,

    @Json(name = "canCustomerCancel")
    val canCustomerCancel: Boolean,

    @Json(name = "waitingListEnabled")
    val waitingListEnabled: Boolean,

    @Json(name = "waiting_lists")
    val waitingLists: List<WaitingList>?,

    @Json(name = "waitingListFee")
    val waitingListFee: Long,

    @Json(name = "brand_shops")
    val brandShopInfo: BrandShopInfo?,

    @Json(name = "brand")
    val brand: BrandResponse?,

    @Json(name = "brandId")
    val brandId: String?,

    @Json(name = "advanceCancelMins")
    val advanceCancelMinutes: Long,

    @Json(name = "advanceBookDays")
    val advanceBookDays: Int,

    @Json(name = "allowBookAndReserve")
    val allowBookAndReserve: Boolean?,

    @Json(name = "settings")
    val settings: Settings?,

    @Json(name = "kind")
    val kind: Int,
    @Json(name = "clientReferrals")
    val clientReferrals: List<ClientReferralResponse>?,
) {
    // Coordinates may be absent or null, so callers must handle a location that has only a type.
    @JsonClass(generateAdapter = true)
    data class Location(
        @Json(name = "type")
        val type: String,

        @Json(name = "coordinates")
        val coordinates: List<Double>?,
    )

    // Holds only the image URL, and the whole object is optional on the shop.
    @JsonClass(generateAdapter = true)
    data class StaticMap(
        @Json(name = "url")
        val url: String,
    )

    // One entry of the nullable waiting_lists array, with its own enabled flag apart from the
    // shop-level waitingListEnabled.
    @JsonClass(generateAdapter = true)
    data class WaitingList(
        @Json(name = "id")
        val id: String,

        @Json(name = "enabled")
        val enabled: Boolean,
    )

    // The null default lets an empty brand_shops object still decode.
    @JsonClass(generateAdapter = true)
    data class BrandShopInfo(
        @Json(name = "overrideBookingLink")
        val overrideBookingLink: String? = null,
    )

    // A missing groupAppointmentsEnabled decodes as null, so callers must tell null apart from
    // false.
    @JsonClass(generateAdapter = true)
    data class Settings(
        @Json(name = "groupAppointmentsEnabled")
        val groupAppointmentsEnabled: Boolean?,
    )
}
