/*
 * Decodes a shop from the server's JSON and converts it into the app's Shop through toShop. toShop
 * fills gaps with defaults: a null city, state or zip becomes empty, missing tipping,
 * book-and-reserve and settings flags become false, a missing cancel window becomes 0 and a null
 * waiting list becomes empty. The phone is parsed with US as the default region and is dropped if
 * parsing throws. Coordinates count only as a pair in GeoJSON order, so [-73.9, 40.7] gives lat
 * 40.7 and lon -73.9. kind selects a ShopType by index, giving Unknown when negative or too large,
 * and only the first client referral is kept.
 */
package com.privovik.squire.data.features.shops

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.privovik.squire.data.features.common.LatLon
import com.privovik.squire.data.features.common.PhotoResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZoneId
import java.util.Currency

/**
 * A shop as the server sends it; the JSON keys differ from some property names ("timezone" to
 * zoneId, "distance_miles" to distance, "waiting_lists", "brand_shops", "advanceCancelMins").
 */
@JsonClass(generateAdapter = true)
data class ShopResponse(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "alias") val alias: String?,
    @Json(name = "phone") val phone: String?,
    @Json(name = "timezone") val zoneId: ZoneId,
    @Json(name = "address") val address: Address,
    @Json(name = "location") val location: Location,
    @Json(name = "distance_miles") val distance: Double?,
    @Json(name = "staticMap") val staticMap: StaticMap?,
    @Json(name = "photos") val photos: List<PhotoResponse> = emptyList(),
    @Json(name = "currency") val currency: Currency,
    @Json(name = "allowMultipleServices") val allowMultipleServices: Boolean,
    @Json(name = "allowBookWithAnyBarber") val allowBookWithAnyBarber: Boolean,
    @Json(name = "earlyTipping") val earlyTipping: Boolean?,
    @Json(name = "lateTipping") val lateTipping: Boolean?,
    @Json(name = "tipTier1") val tipTier1: Int?,
    @Json(name = "tipTier2") val tipTier2: Int?,
    @Json(name = "tipTier3") val tipTier3: Int?,
    @Json(name = "tipTier4") val tipTier4: Int?,
    @Json(name = "noDefaultTip") val noDefaultTip: Boolean,
    @Json(name = "adultsOnly") val adultsOnly: Boolean,
    @Json(name = "canCustomerCancel") val canCustomerCancel: Boolean,
    @Json(name = "waitingListEnabled") val waitingListEnabled: Boolean,
    @Json(name = "waiting_lists") val waitingLists: List<WaitingList>?,
    @Json(name = "waitingListFee") val waitingListFee: Long,
    @Json(name = "brand_shops") val brandShopInfo: BrandShopInfo?,
    @Json(name = "brand") val brand: BrandResponse?,
    @Json(name = "brandId") val brandId: String?,
    @Json(name = "advanceCancelMins") val advanceCancelMinutes: Long?,
    @Json(name = "advanceBookDays") val advanceBookDays: Int,
    @Json(name = "allowBookAndReserve") val allowBookAndReserve: Boolean?,
    @Json(name = "settings") val settings: Settings?,
    @Json(name = "kind") val kind: Int,
    @Json(name = "clientReferrals") val clientReferrals: List<ClientReferralResponse>?,
) {
    // Every part may be missing here. After conversion both street lines stay nullable, while the
    // other three parts become empty strings.
    @JsonClass(generateAdapter = true)
    data class Address(
        @Json(name = "street") val street: String?,
        @Json(name = "street2") val street2: String?,
        @Json(name = "city") val city: String?,
        @Json(name = "state") val state: String?,
        @Json(name = "zip") val zip: String?,
    )

    /**
     * A GeoJSON point: coordinates are longitude, then latitude.
     */
    @JsonClass(generateAdapter = true)
    data class Location(
        @Json(name = "type") val type: String,
        @Json(name = "coordinates") val coordinates: List<Double>?,
    )

    // Only url is read, and toShop passes it on as staticMapUrl, or null when the whole map is
    // absent.
    @JsonClass(generateAdapter = true)
    data class StaticMap(@Json(name = "url") val url: String)

    // toShop copies each entry's id and enabled flag unchanged into a Shop.WaitingList.
    @JsonClass(generateAdapter = true)
    data class WaitingList(
        @Json(name = "id") val id: String,
        @Json(name = "enabled") val enabled: Boolean,
    )

    // Because its only field defaults to null, an empty brand_shops object still decodes, and
    // toShop exposes the link as overrideBookingUrl.
    @JsonClass(generateAdapter = true)
    data class BrandShopInfo(@Json(name = "overrideBookingLink") val overrideBookingLink: String? = null)

    // Each flag is defaulted on its own, so a Settings with only groupAppointmentsEnabled still
    // gives clientReviewsEnabled false.
    @JsonClass(generateAdapter = true)
    data class Settings(
        @Json(name = "groupAppointmentsEnabled") val groupAppointmentsEnabled: Boolean?,
        @Json(name = "clientReviewsEnabled") val clientReviewsEnabled: Boolean?,
    )
}

/**
 * Missing tipping and booking flags read as false; a phone the parser rejects is left out.
 */
fun ShopResponse.toShop(): Shop = Shop(
    id = id,
    name = name,
    alias = alias,
    phone = phone?.let { runCatching { PhoneNumberUtil.getInstance().parse(it, "US") }.getOrNull() },
    zoneId = zoneId,
    address = Address(address.street, address.street2, address.city.orEmpty(), address.state.orEmpty(), address.zip.orEmpty()),
    latLon = location.coordinates?.takeIf { it.size == 2 }?.let { LatLon(lat = it[1], lon = it[0]) },
    distanceInMiles = distance,
    photos = photos.map { it.toPhoto() },
    currency = currency,
    earlyTipping = earlyTipping ?: false,
    lateTipping = lateTipping ?: false,
    noDefaultTip = noDefaultTip,
    adultsOnly = adultsOnly,
    canCustomerCancel = canCustomerCancel,
    waitingListEnabled = waitingListEnabled,
    waitingLists = waitingLists.orEmpty().map { Shop.WaitingList(it.id, it.enabled) },
    waitingListFee = waitingListFee,
    brand = brand?.let {
        // The brand's own shops are converted with this same function and get the same defaults. A
        // null list stays null instead of becoming empty.
        Brand(it.id, it.name, it.description, it.instagram, it.email, it.currency, it.shops?.map { shop -> shop.toShop() })
    },
    brandId = brandId,
    allowBookWithAnyBarber = allowBookWithAnyBarber,
    allowMultipleServices = allowMultipleServices,
    overrideBookingUrl = brandShopInfo?.overrideBookingLink,
    staticMapUrl = staticMap?.url,
    advanceBookDays = advanceBookDays,
    advanceCancelMinutes = advanceCancelMinutes ?: 0,
    allowBookAndReserve = allowBookAndReserve ?: false,
    settings = Shop.Settings(settings?.groupAppointmentsEnabled ?: false, settings?.clientReviewsEnabled ?: false),
    // kind is the index of the shop type; an unknown index reads as Unknown.
    shopType = ShopType.entries.getOrElse(kind) { ShopType.Unknown },
    clientReferralProgram = clientReferrals?.firstOrNull()?.let { ClientReferralProgram(it.id) },
)
