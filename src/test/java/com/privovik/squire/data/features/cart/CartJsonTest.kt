/*
 * Checks Moshi mapping for the cart API types. It reads cart items, payments, checkout items and
 * breakdowns, converts a promo into a deep-link promo, reads a deep-link cart request, and writes
 * a CartRequest and reads it back. The Moshi instance adds only the UtcDateTime adapter. Several
 * assertions show the difference between a field that is absent and one that is explicitly null.
 */
package com.privovik.squire.data.features.cart

import com.privovik.common.data.payment.cards.PaymentCardResponse
import com.privovik.common.network.adapters.UtcDateTimeJsonAdapter
import com.privovik.common.time.UtcDateTime
import com.privovik.squire.data.features.cart.api.CartCheckoutResponse
import com.privovik.squire.data.features.cart.api.CartRequest
import com.privovik.squire.data.features.cart.api.CartRequestFromDeepLink
import com.privovik.squire.data.features.cart.api.CartResponse
import com.privovik.squire.data.features.cart.api.PromoResponse
import com.privovik.squire.data.features.cart.api.toDeepLinkPromo
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.ZoneId
import java.time.ZonedDateTime

class CartJsonTest {
    private val moshi = Moshi.Builder().add(UtcDateTime::class.java, UtcDateTimeJsonAdapter()).build()

    @Test
    fun cartItemIsReadWithItsBarberTipsAndServices() {
        val item = moshi.adapter(CartResponse.Item::class.java).fromJson(
            """{"id": "i1", "name": "Haircut", "priceWithoutTaxes": 4000, "tipAmount": 800,
            "barber": {"id": "b1", "order": 1, "firstName": "Sam", "lastName": "Cole", "photos": [], "advanceCancelMins": 60},
            "availableTips": [{"percentage": 20, "amount": 800}], "defaultTip": {"amount": 500},
            "subItems": [{"id": "sv1", "name": "Haircut", "type": "service", "duration": 45, "order": 1, "cost": 4000,
              "requiresPrepaid": true, "rangeDisplayPrice": {"min": 3500, "max": 4500}}]}"""
        )!!
        // advanceCancelMins is read into advanceCancelMinutes as a Long, and the absent isFavorite
        // stays null.
        assertEquals(60L, item.barber!!.advanceCancelMinutes)
        assertNull(item.barber!!.isFavorite)
        // A tip is read as a percentage and an amount.
        assertEquals(CartResponse.Tip(20, 800), item.availableTips!!.single())
        // The default tip has only an amount, so its percentage is null.
        assertNull(item.defaultTip!!.percentage)
        // requiresPrepaid maps to isPrepaidOnly.
        assertEquals(true, item.subItems.single().isPrepaidOnly)
        assertEquals(4500L, item.subItems.single().rangeDisplayPrice.max)
    }

    @Test
    fun paymentCardBrandDefaultsOnlyWhenAbsent() {
        val adapter = moshi.adapter(CartResponse.Payment::class.java)
        val payment = """{"state": "succeeded", "type": "card", "amount": 4800, "captured": true, "cardInfo": {"last4": "4242"}}"""
        assertEquals(CartResponse.Payment.State.SUCCEEDED, adapter.fromJson(payment)!!.state)
        // With no "brand" key, the brand falls back to Unknown.
        assertEquals(PaymentCardResponse.Details.Brand.Unknown, adapter.fromJson(payment)!!.cardInfo!!.brand)
        // An explicit null brand stays null instead of taking the default.
        assertNull(adapter.fromJson(payment.replace("\"4242\"", "\"4242\", \"brand\": null"))!!.cardInfo!!.brand)
        // A gift-card payment carries a giftCard object in place of cardInfo.
        val giftCard = """{"state": "pending", "type": "giftCard", "amount": 1000, "captured": false, "giftCard": {"code": "GIFT1"}}"""
        assertEquals("GIFT1", adapter.fromJson(giftCard)!!.giftCard!!.code)
    }

    @Test
    fun checkedOutItemAndBreakdownAreRead() {
        val item = moshi.adapter(CartCheckoutResponse.Item::class.java).fromJson(
            """{"id": "i1", "subItems": [{"id": "sv1", "name": "Haircut", "type": "service"}],
            "appointment": {"id": "a1", "appointment_service": [{"id": "sv1", "name": "Haircut",
              "taxes": [{"id": "t1", "name": "Sales tax", "addToPrice": true}]}]},
            "discountAmount": 0, "promoAmount": 500, "taxAmount": 320, "tipAmount": 800}"""
        )!!
        // Tax names are read from deep inside the checkout item's appointment services.
        assertEquals("Sales tax", item.appointment!!.services.single().taxes.single().name)
        // The item has no barber key, so barber is null.
        assertNull(item.barber)

        val breakdown = moshi.adapter(CartCheckoutResponse.Breakdown::class.java).fromJson(
            """{"totalFee": 100, "discountAmount": 0, "promoAmount": 500, "customerBookingFee": 100, "totalChargeAmount": 4720}"""
        )!!
        // A breakdown without a "taxes" key gets an empty tax list.
        assertEquals(emptyList<CartCheckoutResponse.Breakdown.Tax>(), breakdown.taxes)
    }

    @Test
    fun promoBecomesDeepLinkPromoInTheShopZone() {
        val promo = moshi.adapter(PromoResponse::class.java).fromJson(
            """{"id": "p1", "code": "SUMMER", "value": 15, "kind": "PERCENT",
            "rules": [{"kind": "EXPIRES", "endDate": "2024-06-01T04:00:00.000Z"}, {"kind": "ONE_TIME"}]}"""
        )!!
        val zone = ZoneId.of("America/New_York")
        // Rule dates are moved into the given zone: 2024-06-01T04:00Z is midnight on 1 June in New
        // York (UTC−4).
        val deepLinkPromo = promo.toDeepLinkPromo(zone)
        assertEquals(false, deepLinkPromo.isBrandPromo)
        assertEquals(ZonedDateTime.of(2024, 6, 1, 0, 0, 0, 0, zone), deepLinkPromo.rules[0].endDate!!.field)
        // The ONE_TIME rule has no endDate, so it converts to null.
        assertNull(deepLinkPromo.rules[1].endDate)
    }

    @Test
    fun deepLinkCartRequestIsRead() {
        val request = moshi.adapter(CartRequestFromDeepLink::class.java)
            .fromJson("""{"promoId": "p1", "new_appointments": [{"barberId": "b1"}], "other": 1}""")!!
        // The unknown "other" key is ignored, "new_appointments" fills the appointment list, and
        // the missing first field of the appointment request is null.
        assertEquals(CartRequestFromDeepLink("p1", listOf(CartRequestFromDeepLink.AppointmentRequest(null, "b1"))), request)
    }

    @Test
    fun cartRequestIsWrittenWithItsDefaults() {
        val request = CartRequest(
            tips = listOf(CartRequest.TipRequest("b1", 800)),
            appointments = listOf(CartRequest.AppointmentRequest("c1", "b1", false, null, listOf(CartRequest.ServiceIdRequest("sv1")))),
            promoCode = null,
            giftCard = "GIFT1",
            payments = listOf(CartRequest.PaymentRequest(amount = 4800, paymentCardId = "pc1")),
            platform = "Branded Android",
            isReservation = false,
            isBookNoPay = false,
        )
        // promoCode is null and is left out of the output. The PaymentRequest writes type "card"
        // and isGooglePay false, which were not passed.
        val json = moshi.adapter(CartRequest::class.java).toJson(request)
        assertEquals(
            """{"tips":[{"barberId":"b1","amount":800}],"new_appointments":[{"customerId":"c1","barberId":"b1",""" +
                """"bookedWithAnyBarber":false,"services":[{"id":"sv1"}]}],"giftCardCode":"GIFT1",""" +
                """"payments":[{"type":"card","amount":4800,"paymentCardId":"pc1","isGooglePay":false}],""" +
                """"platform":"Branded Android","isReservation":false,"isBookNoPay":false}""",
            json,
        )
        // Reading the written JSON back gives an equal request, so the renamed keys and defaults
        // map both ways.
        assertEquals(request, moshi.adapter(CartRequest::class.java).fromJson(json))
    }
}
