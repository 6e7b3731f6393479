/*
 * Prices a one-appointment cart through CartRepository.updateCart against an in-process
 * BackendServer. The test loads the Midtown shop and its haircut without a token, builds a booking
 * with Marco at 11:00 and a 20% predefined tip, and applies the WELCOME10 promo. It then checks
 * the returned price breakdown, the promo note, the chosen tip and the barber.
 */
package com.privovik.squire.data.features.cart

import android.content.Context
import com.privovik.backend.BackendServer
import com.privovik.common.Money
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.time.ShopDateTime
import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.TipInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.create
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class CartMapperTest {
    /**
     * Each test instance starts its own server, which stop() shuts down.
     */
    private val server = BackendServer().start()

    @After
    fun stop() = server.stop()

    @Test
    fun cartWithATipAPromoAndTaxesIsPriced() = runBlocking<Unit> {
        // The current-customer repository gets its own preferences file, and no sign-in happens in
        // this test.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("cart", Context.MODE_PRIVATE)
        // The interceptor never supplies a token, so every call is made signed out.
        val retrofit = createRetrofit(server.url, createMoshi(), AuthInterceptor { null })
        val shops = ShopsRepository(retrofit.create())
        val shop = (shops.loadShops(LocationFilter()) as Try.Success).value.first { it.id == "shop-midtown" }
        val haircut = (shops.loadServices(shop) as Try.Success).value.first { it.id == "svc-cut" }
        // The cart is later checked only against this barber's id.
        val marco = Barber(
            "barber-marco", 0, Name("Marco", "Diaz"), null, emptyList(), null, null, false, false, 60, null,
            true, true, false, false, true, false, false,
        )
        val usd = shop.currency
        // 700 is 20% of the $35.00 (3500) haircut.
        val twentyPercent = Tip.Predefined(20, Money(usd, 700))
        val newYork = ZoneId.of("America/New_York")
        // The day starts two days out in New York time and skips Sundays, so 11:00 falls on a day
        // the shop is open.
        val day = generateSequence(LocalDate.now(newYork).plusDays(2)) { it.plusDays(1) }.first { it.dayOfWeek != DayOfWeek.SUNDAY }
        val appt = BookingOrderSelection.ApptOrderSelection(
            primaryBarberInfo = SelectedBarberInfo.WithBarber(marco),
            services = listOf(haircut),
            timeInfo = BookingOrderSelection.SelectedTimeInfo.TimeSlot(ShopDateTime(ZonedDateTime.of(day.atTime(11, 0), newYork))),
            tipInfo = TipInfo(listOf(twentyPercent), usd, null, twentyPercent, true),
        )
        // The promo code is set on the whole order, not on the single appointment.
        val booking = BookingInfo(BookingOrderSelection(shop = shop, apptsInfo = BookingOrderSelection.ApptsInfo(listOf(appt)), promoCode = "WELCOME10"))

        val cart = (CartRepository(retrofit.create(), CurrentCustomerV3Repository(retrofit.create(), prefs)).updateCart(booking) as Try.Success).value

        // A $35 haircut, 10% off, 8.875% tax on the $31.50 left, and a 20% tip on the full price.
        val prices = cart.priceInformation
        assertEquals(Money(usd, 3500), prices.subtotal)
        // The 10% promo on 3500 gives 350 off, leaving 3150.
        assertEquals(Money(usd, 350), prices.adjustments)
        // 8.875% of 3150 is 279.5625, which comes out as 280.
        assertEquals(Money(usd, 280), prices.baseTax)
        assertEquals(Money(usd, 700), prices.totalTips)
        // 3150 after the promo + 280 tax + 700 tip = 4130.
        assertEquals(Money(usd, 4130), prices.total)
        // The adjustment note joins the promo code and its description.
        assertEquals("WELCOME10" to "WELCOME10: 10% off", cart.promoCode?.code to cart.adjustmentNote)
        assertEquals(twentyPercent, cart.orders.single().selectedTip)
        assertEquals("barber-marco", cart.orders.single().barber!!.id)
    }
}
