/*
 * Checks two paths of the search models under Robolectric. A shop hit is parsed by a plain Moshi
 * adapter and mapped with toShopResult. A full SearchResult is written to an Android Parcel and
 * read back through its CREATOR. The shop JSON has a photo list that starts with a null entry and
 * an address with no zip.
 */
package com.privovik.squire.data.features.search

import android.os.Parcel
import com.privovik.squire.data.features.common.Photo
import com.privovik.squire.data.features.shops.Address
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Test
    fun shopHitMapsToAShopResult() {
        val hit = Moshi.Builder().build().adapter(SearchResponse.SearchShopResponse::class.java).fromJson(
            """{"objectID": "s1", "name": "Fade Shop", "photos": [null, {"url": "https://img/s1.jpg", "thumbnailUrl": "https://img/s1_t.jpg"}],
            "address": {"street": "1 Main St", "city": "New York", "state": "NY"}}"""
        )!!
        val result = hit.toShopResult()
        // The null first entry of photos is dropped, so one Photo remains from the two JSON
        // elements.
        assertEquals(listOf(Photo("https://img/s1.jpg", "https://img/s1_t.jpg")), result.photos)
        // The JSON address has no zip, and the mapped address reports an empty string for it
        // rather than null.
        assertEquals("", result.address.zip)
        // cityAndState joins city and state with a comma and a space, giving "New York, NY".
        assertEquals("New York, NY", result.address.cityAndState())
    }

    @Test
    fun searchResultSurvivesAParcel() {
        val photo = Photo("https://img/b1.jpg", "https://img/b1_t.jpg")
        val result = SearchResult(
            "r1", null, SearchResult.Type.BARBER, "Sam Cole", null,
            SearchResult.ShopResult("s1", "Fade Shop", listOf(photo), Address(null, null, "New York", "NY", "10001")),
            SearchResult.BarberResult("Sam Cole", listOf(photo), listOf(SearchResult.ShopInfo("s1", "Fade Shop"))),
            SearchResult.BrandResult("br1", "Fade", null),
        )
        val parcel = Parcel.obtain()
        result.writeToParcel(parcel, 0)
        // The read position must be rewound to 0 first. Otherwise createFromParcel would start
        // reading at the end of the written data.
        parcel.setDataPosition(0)
        assertEquals(result, SearchResult.CREATOR.createFromParcel(parcel))
    }
}
