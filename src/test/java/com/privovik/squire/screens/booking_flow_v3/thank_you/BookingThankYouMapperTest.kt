/*
 * Checks the thank-you list built for a two-appointment order against a local backend. The test
 * creates a cart with two appointments and checks it out. It then reads the resulting sale order
 * back through the app's repository over Retrofit and feeds that order to BookingThankYouMapper.
 * The assertions pick the per-appointment cards and the footer out of the mapper's flat item list
 * by type and id, and compare amounts as formatted USD text.
 */
package com.privovik.squire.screens.booking_flow_v3.thank_you

import com.privovik.backend.BackendServer
import com.privovik.common.Money
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.resources.Text
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.BookingThankYouBarberAndMainServiceListItem
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.BookingThankYouConfirmationCodeListItem
import com.privovik.squire.screens.booking_flow_v3.thank_you.data.BookingThankYouMapper
import com.privovik.squireui.list.delegates.LeftRightTextsListItem
import com.privovik.squireui.list.delegates.RecyclerViewListItem
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.create
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.util.Currency

@RunWith(RobolectricTestRunner::class)
class BookingThankYouMapperTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own started
     * server, and stop() shuts it down afterwards.
     */
    private val server = BackendServer().start()

    @After
    fun stop() = server.stop()

    @Test
    fun twoBookedAppointmentsGetACardEachWithTheirOwnTipThenTheOrderTotal() {
        // Two $35 haircuts with Marco at Midtown, the first with a 20% tip, checked out on the stand-in.
        val newYork = ZoneId.of("America/New_York")
        // Takes the first day at least two days ahead in New York that is not a Sunday. For
        // example, if today is Friday, plusDays(2) lands on Sunday, so Monday is used.
        val day = generateSequence(LocalDate.now(newYork).plusDays(2)) { it.plusDays(1) }.first { it.dayOfWeek != DayOfWeek.SUNDAY }
        // Builds one appointment request at the given hour on that day. The time is sent as a UTC
        // instant: 10:00 in New York is 14:00Z under daylight time. A null tip is kept as a null
        // map value.
        fun appt(hour: Int, tip: Int?) = mapOf(
            "barberId" to "barber-marco", "customerId" to "customer-alex", "services" to listOf(mapOf("id" to "svc-cut")),
            "dateTime" to day.atTime(hour, 0).atZone(newYork).toInstant().toString(), "tipPercentage" to tip,
        )
        // The order of the two appointments matters. The later assertions expect order.items and
        // the cards to keep it, so the tipped 10:00 appointment comes first.
        val cart = server.backend.createCart("shop-midtown", mapOf("new_appointments" to listOf(appt(10, 20), appt(11, null))), null)
        // Checkout turns the cart into an order, and that order's id is the prefix of every card
        // id asserted below.
        val orderId = server.backend.checkout(cart["id"] as String, emptyMap<String, Any>(), null)["id"] as String
        // Reads the order the way the app does, through Retrofit and Moshi against the server's
        // URL.
        val appointments = AppointmentsRepository(createRetrofit(server.url, createMoshi(), AuthInterceptor { null }).create())
        // getSaleOrder suspends, so runBlocking waits for the HTTP round trip.
        val order = runBlocking { appointments.getSaleOrder(orderId) }

        // The payment method and isNewCustomer are fixed here because the mapper takes them from
        // the state along with the order.
        val items = BookingThankYouMapper.createThankYouItems(BookingThankYou.State(order, PaymentMethod.PayInPerson(), isNewCustomer = false))

        // Destructuring takes the first two items. The id assertion below also requires exactly
        // two appointment cards before the footer.
        val (first, second) = order.items
        // Only RecyclerViewListItem entries count as cards. Top-level rows such as TotalPrice are
        // looked up separately.
        val cards = items.filterIsInstance<RecyclerViewListItem>()
        assertEquals(listOf("${orderId}_appt_${first.id}", "${orderId}_appt_${second.id}", "${orderId}_footer"), cards.map { it.id })
        // Expected amounts are in cents. 8.875% of a 3500 cut is 310.625, which rounds to 311, and
        // a 20% tip is 700. So the first card is 4511 and the second 3811.
        fun usd(cents: Long) = Text.PlainText(Money(Currency.getInstance("USD"), cents).format())
        // Returns a list rather than a single row, so a missing row shows up as an empty list
        // instead of throwing.
        fun RecyclerViewListItem.row(id: String) = this.items.filterIsInstance<LeftRightTextsListItem>().filter { it.id == id }
        // Each card prices its own appointment: the cut, its share of the 8.875% tax, and its tip.
        assertEquals(listOf(usd(3500 + 311 + 700), usd(3500 + 311)), cards.take(2).map { card ->
            card.items.filterIsInstance<BookingThankYouBarberAndMainServiceListItem>().single().price
        })
        // The tip row's right side is colored text that wraps the formatted amount.
        assertEquals(listOf(usd(700)), cards[0].row("Tip").map { (it.right as Text.ColoredText).text })
        // An untipped appointment has no Tip row at all, rather than a zero row.
        assertEquals(emptyList<Any>(), cards[1].row("Tip"))
        // Each card carries its own appointment's confirmation code, in the same order as the
        // order's items.
        assertEquals(listOf(first.appt.confirmationCode, second.appt.confirmationCode), cards.take(2).map { card ->
            card.items.filterIsInstance<BookingThankYouConfirmationCodeListItem>().single().confirmationCode
        })
        // The order's total follows the cards: both cuts, the tax and the tip.
        val total = items.filterIsInstance<LeftRightTextsListItem>().single { it.id == "TotalPrice" }
        // The total tax is 621, not 311 + 311 = 622, because 8.875% of the combined 7000 is
        // 621.25. The order total is therefore rounded once on the sum rather than built from the
        // cards, giving 8321. The amount sits two levels deep, as appearance text inside colored
        // text.
        assertEquals(usd(7000 + 621 + 700), ((total.right as Text.ColoredText).text as Text.AppearanceText).text)
    }
}
