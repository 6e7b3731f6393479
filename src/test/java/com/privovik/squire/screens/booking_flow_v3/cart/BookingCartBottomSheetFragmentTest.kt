/*
 * Renders the cart bottom sheet in a plain activity and drives it only through its injected input
 * flow, checking what it draws and what it reports to its parent listener. A booking is first
 * priced by the local backend through the real shop and cart repositories, then emitted as a
 * BookingInfoUpdated input. The test then checks, in order, the sheet's views, its open and
 * minimized positions, its tip cards and its add-guest banner. Every wait runs the main looper, so
 * the sheet's posted work happens between emissions and checks.
 */
package com.privovik.squire.screens.booking_flow_v3.cart

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import com.google.android.material.card.MaterialCardView
import com.privovik.backend.BackendServer
import com.privovik.common.Money
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.time.ShopDateTime
import com.privovik.common.trymonad.Try
import com.privovik.squire.R
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.cart.CartRepository
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.CurrentScreenInput
import com.privovik.squire.screens.booking_flow_v3.booking.data.OverlayShowingInput
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartAppointmentView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.create
import toothpick.Toothpick
import toothpick.config.Module
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class BookingCartBottomSheetFragmentTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own backend and stops it
     * in stop().
     */
    internal val server = BackendServer().start()

    @After
    fun stop() {
        server.stop()
        // Clears the application and activity scopes the test opened, so bindings such as the
        // inputs object do not carry over into the next test.
        Toothpick.reset()
    }

    /**
     * A haircut with Marco at 11:00, priced by the stand-in with the WELCOME10 promo, as the booking
     * flow sends it to the cart.
     */
    internal fun pricedBooking(): BookingInfo = runBlocking {
        // Shared preferences from the Robolectric application back the current-customer repository
        // that the cart call needs.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("cart", Context.MODE_PRIVATE)
        val retrofit = createRetrofit(server.url, createMoshi(), AuthInterceptor { null })
        val shops = ShopsRepository(retrofit.create())
        // Each cast to Try.Success throws if the backend call failed, and first throws if the id
        // is missing, so a broken backend fails here rather than in a later assertion.
        val shop = (shops.loadShops(LocationFilter()) as Try.Success).value.first { it.id == "shop-midtown" }
        val haircut = (shops.loadServices(shop) as Try.Success).value.first { it.id == "svc-cut" }
        val marco = Barber(
            "barber-marco", 0, Name("Marco", "Diaz"), null, emptyList(), null, null, false, false, 60, null,
            true, true, false, false, true, false, false,
        )
        // The slot is at 11:00 New York time on the first day at least two days ahead that is not
        // a Sunday; if today plus two is a Sunday, the Monday after is used.
        val newYork = ZoneId.of("America/New_York")
        val day = generateSequence(LocalDate.now(newYork).plusDays(2)) { it.plusDays(1) }.first { it.dayOfWeek != DayOfWeek.SUNDAY }
        val appt = BookingOrderSelection.ApptOrderSelection(
            primaryBarberInfo = SelectedBarberInfo.WithBarber(marco),
            services = listOf(haircut),
            timeInfo = BookingOrderSelection.SelectedTimeInfo.TimeSlot(ShopDateTime(ZonedDateTime.of(day.atTime(11, 0), newYork))),
        )
        val booking = BookingInfo(BookingOrderSelection(shop = shop, apptsInfo = BookingOrderSelection.ApptsInfo(listOf(appt)), promoCode = "WELCOME10"))
        // updateCart sends the selection, promo code included, and its result is the cart whose
        // price information the sheet later shows.
        val cart = (CartRepository(retrofit.create(), CurrentCustomerV3Repository(retrofit.create(), prefs)).updateCart(booking) as Try.Success).value
        // The cart is folded back into the order selection, and its prices and cart info are
        // stored, so the sheet receives the booking in the shape the flow emits after a cart
        // update.
        booking.copy(orderSelection = BookingFlow.applyCartInfo(booking.orderSelection, cart), priceInformation = cart.priceInformation, cartInfo = cart)
    }

    /**
     * Runs the main looper's queued tasks and moves its clock on one second, so delayed UI work
     * and animations finish.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Polls up to 100 times, idling the looper and then sleeping 20 ms of real time so work on
     * other threads, such as network calls, can finish; about two seconds without success throws.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            settle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun theCartShowsThePricedAppointmentAndOpensAndPicksATip() {
        val booking = pricedBooking()
        val inputs = BookingCart.Inputs()
        val outputs = mutableListOf<BookingCart.Output>()
        // setup() takes the activity through create, start and resume, so the fragment can be
        // added at once.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_Squire)
        // The inputs, the listener that records outputs and the two screen inputs are bound in the
        // activity scope before the fragment is created, so its injection finds them.
        Toothpick.openScopes(activity.application, activity).installModules(Module().apply {
            bind(BookingCart.Inputs::class.java).toInstance(inputs)
            bind(BookingCart.ParentListener::class.java).toInstance(object : BookingCart.ParentListener {
                override fun onCartOutput(output: BookingCart.Output) {
                    outputs += output
                }
            })
            bind(CurrentScreenInput::class.java).toInstance(CurrentScreenInput())
            bind(OverlayShowingInput::class.java).toInstance(OverlayShowingInput())
        })
        val cart = BookingCartBottomSheetFragment()
        // commitNow attaches the fragment synchronously, so requireView works once the looper has
        // run.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, cart).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // Emitting only after the sheet subscribes keeps the booking from being sent while nothing
        // is collecting.
        waitFor { inputs.subscriptionCount.value > 0 }
        runBlocking { inputs.emit(BookingCart.Input.BookingInfoUpdated(booking)) }
        val root = cart.requireView()
        val appts = root.findViewById<LinearLayout>(R.id.appts_container)!!
        waitFor { appts.childCount == 1 }

        // The appointment with its service and its price with the tip the cart chose, and the total.
        val appt = appts.getChildAt(0) as CartAppointmentView
        val usd = booking.orderSelection.shop!!.currency
        assertEquals("Haircut", appt.findViewById<TextView>(R.id.service_name)!!.text.toString())
        // The haircut's 3500 plus the 20% tip the cart chose, 3500 × 0.20 = 700, gives an
        // appointment total of 4200.
        assertEquals(Money(usd, 3500 + 700).format(), appt.findViewById<TextView>(R.id.total_label)!!.text.toString())
        assertEquals(booking.priceInformation!!.total!!.format(), root.findViewById<TextView>(R.id.total_price)!!.text.toString())

        // Minimized, the sheet shows only its bar; a tap opens it over the screen.
        val sheet = root as android.view.ViewGroup
        // The last child of the root is the sheet itself; its top edge shows how far it is open,
        // and the minimized sheet sits in the lower half.
        val sheetView = sheet.getChildAt(sheet.childCount - 1)
        val minimizedTop = sheetView.top
        assertTrue(minimizedTop > sheet.height / 2)
        root.findViewById<View>(R.id.minimized_cart_overlay)!!.performClick()
        waitFor { sheetView.top < minimizedTop }
        assertEquals(BookingCart.Output.OnMinimizedCartClicked, outputs.last())

        // The tips of the opened cart: 20% is the one the cart chose; taking 15% goes to the booking flow.
        val tips = appt.findViewById<LinearLayout>(R.id.tip_change_container)!!.children.map { it as MaterialCardView }.toList()
        // Five tip cards, of which only the third is checked.
        assertEquals(listOf(false, false, true, false, false), tips.map { it.isChecked })
        tips[1].performClick()
        waitFor { outputs.last() is BookingCart.Output.OnTipSelected }
        // 15% of the 3500 service price is 525, the amount the emitted tip must carry.
        assertEquals(BookingCart.Output.OnTipSelected(Tip.Predefined(15, Money(usd, 525)), 0), outputs.last())

        // The minimize input must bring the sheet back to the exact top it had before it was
        // opened.
        runBlocking { inputs.emit(BookingCart.Input.MinimizeCartIfPossible) }
        waitFor { sheetView.top == minimizedTop }

        // A guest is offered before the time is chosen, as the group's times are chosen together, and not after.
        val banner = root.findViewById<View>(R.id.add_guest_banner)!!
        assertEquals(View.GONE, banner.visibility)
        // Only the current appointment's time is cleared, so Marco stays its barber.
        runBlocking { inputs.emit(BookingCart.Input.BookingInfoUpdated(booking.copy(orderSelection = booking.orderSelection.mapCurrentAppt { it.copy(timeInfo = null) }))) }
        waitFor { banner.visibility == View.VISIBLE }
        // Not with any barber: each appointment of a group has a barber of its own.
        val withAnyBarber = booking.orderSelection.mapCurrentAppt { it.copy(timeInfo = null, primaryBarberInfo = SelectedBarberInfo.AnyBarber) }
        runBlocking { inputs.emit(BookingCart.Input.BookingInfoUpdated(booking.copy(orderSelection = withAnyBarber))) }
        waitFor { banner.visibility == View.GONE }
    }
}
