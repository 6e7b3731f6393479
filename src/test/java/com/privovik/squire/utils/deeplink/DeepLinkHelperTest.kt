/*
 * Checks under Robolectric that parseDeepLink turns two booking URLs into typed results and wraps
 * an unrecognised URL in UnknownDeepLink.
 */
package com.privovik.squire.utils.deeplink

import android.net.Uri
import org.robolectric.RuntimeEnvironment
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkHelperTest {
    private val helper = DeepLinkHelper(RuntimeEnvironment.getApplication(), Moshi.Builder().build())

    @Test
    fun parsesABookingLinkAndLeavesAnUnknownOne() {
        assertEquals(
            DeepLinkResult.DeepLink.BookAtShop(brandId = "midtown", barberId = "b7"),
            helper.parseDeepLink(Uri.parse("https://example.com/booking/book/midtown/barber/b7")),
        )
        // The path segment x is not part of the expected result; the query's shopId and promoId
        // fill BookWithPromo.
        assertEquals(
            DeepLinkResult.DeepLink.BookWithPromo("shop-1", "promo-2"),
            helper.parseDeepLink(Uri.parse("https://example.com/booking/book/x?shopId=shop-1&promoId=promo-2")),
        )
        val unknown = "https://example.com/about/team"
        // The result is expected to equal UnknownDeepLink built from the same string, so the URL
        // text is passed through unchanged.
        assertEquals(DeepLinkResult.UnknownDeepLink(unknown), helper.parseDeepLink(Uri.parse(unknown)))
    }
}
