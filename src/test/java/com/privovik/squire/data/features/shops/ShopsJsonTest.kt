/*
 * Parses shop JSON with a Moshi instance that has ZoneId and Currency adapters registered, then
 * checks the mapping to the domain Shop. One shared block of shop fields is spliced into two
 * responses: a home-shops response where each shop has an address, and a bare shop-without-address
 * response. Both response types therefore read the same field set. Fields left out of that block
 * show which defaults each type falls back to.
 */
package com.privovik.squire.data.features.shops

import com.privovik.common.network.adapters.CurrencyJsonAdapter
import com.privovik.common.network.adapters.ZoneIdJsonAdapter
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.ZoneId
import java.util.Currency

class ShopsJsonTest {
    /**
     * Both adapters are needed for the timezone string and the lowercase currency code to parse,
     * because Moshi does not handle these platform types by itself.
     */
    private val moshi = Moshi.Builder()
        .add(ZoneId::class.java, ZoneIdJsonAdapter())
        .add(Currency::class.java, CurrencyJsonAdapter())
        .build()

    /**
     * Raw text without enclosing braces, so callers wrap it in {} and may append more fields such
     * as an address. It mixes camelCase keys with the snake_case key waiting_lists.
     */
    private val shopFields = """"id": "s1", "name": "Fade Shop", "timezone": "America/New_York",
        "location": {"type": "Point", "coordinates": [-74.0, 40.7]}, "currency": "usd",
        "allowMultipleServices": true, "allowBookWithAnyBarber": false, "noDefaultTip": false, "adultsOnly": false,
        "canCustomerCancel": true, "waitingListEnabled": true, "waiting_lists": [{"id": "w1", "enabled": true}],
        "waitingListFee": 200, "advanceCancelMins": 60, "advanceBookDays": 30, "kind": 1,
        "staticMap": {"url": "https://maps/s1.png"}, "settings": {"groupAppointmentsEnabled": true}"""

    @Test
    fun homeShopsAreReadAndMapped() {
        val response = moshi.adapter(HomeShopsResponse::class.java).fromJson(
            """{"message": "Welcome back", "brand": {"id": "br1", "name": "Fade", "currency": "usd"},
            "shops": [{$shopFields, "address": {"street": "1 Main St", "city": "New York", "state": "NY", "zip": "10001"}}]}"""
        )!!
        assertEquals("Fade", response.brand!!.name)
        val shop = response.shops!!.single().toShop()
        // streetAndCity joins street and city with a comma; state and zip are left out.
        assertEquals("1 Main St, New York", shop.address.streetAndCity())
        assertEquals(Shop.WaitingList("w1", true), shop.waitingLists.single())
        // clientReviewsEnabled is absent from the JSON and comes out false, while
        // groupAppointmentsEnabled is read as true.
        assertEquals(Shop.Settings(groupAppointmentsEnabled = true, clientReviewsEnabled = false), shop.settings)
    }

    @Test
    fun shopWithoutAddressIsRead() {
        val shop = moshi.adapter(ShopWithoutAddressResponse::class.java).fromJson("{$shopFields}")!!
        assertEquals("https://maps/s1.png", shop.staticMap!!.url)
        assertEquals(true, shop.waitingLists!!.single().enabled)
        assertEquals(true, shop.settings!!.groupAppointmentsEnabled)
        // The JSON has no photos key, and the response yields an empty list rather than null.
        assertEquals(emptyList<Any>(), shop.photos)
        // brandShopInfo is also absent and stays null.
        assertNull(shop.brandShopInfo)
    }
}
