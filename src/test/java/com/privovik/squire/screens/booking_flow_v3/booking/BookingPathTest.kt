/*
 * End-to-end booking tests that drive MainActivity against a backend server on port 8080. Tests
 * add shops, barbers, services, appointments and waiting-list entries to server.backend, and set
 * Billing.acceptsCards, before the activity is built, so the app loads that data from its start.
 * The steps chain: openTimes goes from home to the time screen and returns its list, answerPrompts
 * goes on to the confirm screen, and payByCardAndBook fills it in and books. until polls the main
 * looper, shown searches the whole fragment tree, and the view helpers tap rows and collect the
 * texts on screen.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import com.google.android.material.color.MaterialColors
import com.privovik.backend.Backend
import com.privovik.backend.BackendServer
import com.privovik.billing.Billing
import com.privovik.common.Money
import com.privovik.squire.R
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.BookingAgreementPromptsFragment
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCartBottomSheetFragment
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BookingChooseBarberCellListItem
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseServiceFragment
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceAvailableServiceItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelectionFragment
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.BookingTimesItemsAdditionalItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.single_appt.BookingChooseTimeSingleApptTimeslotsGridWorkingItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarWidget
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.CardEntryFragment
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirmFragment
import com.privovik.squire.screens.booking_flow_v3.confirm.processing.BookingProcessingFragment
import com.privovik.squire.screens.booking_flow_v3.thank_you.BookingThankYouFragment
import com.privovik.squire.screens.home.appointments.HomeAppointmentsFragment
import com.privovik.squire.screens.home.locations.HomeLocationListItem
import com.privovik.squire.screens.home.locations.HomeLocationsFragment
import com.privovik.squire.screens.root.RootFlowFragment
import com.privovik.squireui.buttons.PrimaryButton
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.SquireRecyclerView
import com.stripe.android.view.CardInputWidget
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.util.Currency
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The booking path as a new customer takes it from the app's start, on a shop of their own.
 */
@RunWith(RobolectricTestRunner::class)
class BookingPathTest {
    private val server = BackendServer(8080).start()

    @After
    fun stop() {
        server.stop()
        // Billing keeps global state such as acceptsCards; resetting it stops one test's setting
        // from reaching the next.
        Billing.reset()
    }

    /**
     * Up to 600 rounds of check, 25 ms sleep and 50 ms of looper time; fails after the last round.
     */
    private fun <T> until(get: () -> T?): T {
        repeat(600) {
            get()?.let { return it }
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        error("the app never got there")
    }

    /**
     * Depth-first: each child is tested for the type and, if it does not match, its own children
     * are searched before moving on to the next sibling.
     */
    private fun <F : Fragment> Fragment.shown(type: Class<F>): F? =
        childFragmentManager.fragments.firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else it.shown(type) }

    /**
     * The search starts from the RootFlowFragment in main_container; the cast throws if another
     * fragment is there.
     */
    private inline fun <reified F : Fragment> MainActivity.shown(): F? =
        (supportFragmentManager.findFragmentById(R.id.main_container) as RootFlowFragment).shown(F::class.java)

    /**
     * Scrolling first is needed because a view holder exists only for a bound position. If no row
     * matches, the index is -1, no holder is ever found, and until fails.
     */
    private fun SquireRecyclerView.tap(row: (SquireListItem) -> Boolean) {
        val index = adapter.currentList.indexOfFirst(row)
        scrollToPosition(index)
        until { findViewHolderForAdapterPosition(index) }.itemView.performClick()
    }

    /**
     * Collects the text of every TextView leaf in the subtree, in child order; EditText counts
     * too.
     */
    private fun View.texts(): List<String> =
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() } else listOfNotNull((this as? TextView)?.text?.toString())

    /**
     * Taps the first direct child whose subtree has a TextView with exactly that text, waiting
     * until one appears.
     */
    private fun ViewGroup.tapRow(text: String) = until { (0 until childCount).map { getChildAt(it) }.firstOrNull { text in it.texts() } }.performClick()

    /**
     * Flattens the tree to its leaf views, for example the day cells inside the calendar.
     */
    private fun cells(view: View): List<View> = if (view is ViewGroup) (0 until view.childCount).flatMap { cells(view.getChildAt(it)) } else listOf(view)

    // A tap while the cart is being priced is not taken: the customer taps once it is priced.
    private fun MainActivity.priced(button: Int): View {
        // The cart sits in the flow's booking_flow_cart container; its state shows whether pricing
        // is still going on.
        val cart = shown<BookingFlowFragment>()!!.childFragmentManager.findFragmentById(R.id.booking_flow_cart) as BookingCartBottomSheetFragment
        // Returns the button only when it is shown and bookingInfo is not loading.
        return until { findViewById<View>(button)?.takeIf { it.isShown && !cart.viewModel.state.value.bookingInfo.isLoading } }
    }

    /**
     * From home's shops: the shop, its barber and the services, then the cart's time button; the time screen's list.
     */
    private fun MainActivity.openTimes(shopId: String, barberId: String, vararg serviceIds: String): SquireRecyclerView {
        // Waits until home's list has the shop, since added shops show up only after loading.
        val shops = until { findViewById<SquireRecyclerView>(R.id.locations_list)?.takeIf { list -> list.adapter.currentList.any { (it as? HomeLocationListItem)?.shop?.id == shopId } } }
        shops.tap { (it as? HomeLocationListItem)?.shop?.id == shopId }
        val barbers = until { findViewById<SquireRecyclerView>(R.id.choose_barber_list)?.takeIf { list -> list.adapter.currentList.any { it is BookingChooseBarberCellListItem } } }
        barbers.tap { it is BookingChooseBarberCellListItem && it.barberId == barberId }
        val services = until { shown<BookingChooseServiceFragment>()?.view?.findViewById<SquireRecyclerView>(R.id.choose_service_list) }
        // Each service is waited for and then tapped, in the order given.
        serviceIds.forEach { id ->
            until { services.adapter.currentList.any { it is BookingChooseServiceAvailableServiceItem && it.id == id } }
            services.tap { it is BookingChooseServiceAvailableServiceItem && it.id == id }
        }
        val flow = until { shown<BookingFlowFragment>() }
        // The time button is pressed only once the flow's last appointment holds as many services
        // as were tapped, so no tap is lost.
        until { flow.viewModel.state.value.orderSelection.lastApptOrderSelection?.services?.size == serviceIds.size }
        priced(R.id.choose_time_button).performClick()
        return until { shown<BookingChooseTimeSelectionFragment>()?.view?.findViewById<SquireRecyclerView>(R.id.timesContent) }
    }

    /**
     * The prompts shown by one tap on the cart's button, each answered by its button; then the confirm screen's list.
     */
    private fun MainActivity.answerPrompts(vararg buttons: Int): SquireRecyclerView {
        // The buttons are in prompt order: button i is clicked inside the i-th child of actions,
        // once it is shown. For example, primary, primary, secondary answers three prompts.
        priced(R.id.payment_button).performClick()
        val prompts = until { shown<BookingAgreementPromptsFragment>()?.view }
        buttons.forEachIndexed { index, button ->
            val actions = prompts.requireViewById<ViewGroup>(R.id.actions)
            until { actions.getChildAt(index)?.takeIf { it.isShown } }.requireViewById<View>(button).performClick()
        }
        return until { shown<BookingConfirmFragment>()?.view?.findViewById<SquireRecyclerView>(R.id.recycler) }
    }

    /**
     * On the confirm screen: a new card, then the customer's details, then the screen's button.
     */
    private fun MainActivity.payByCardAndBook(confirm: SquireRecyclerView, first: String, last: String, phone: String) {
        // The payment row is chosen by its text; tapping it opens card entry.
        confirm.tapRow("Credit or debit card")
        val card = until { shown<CardEntryFragment>()?.view?.findViewById<CardInputWidget>(R.id.cardInputWidget) }
        card.cardNumberEditText.setText("4242 4242 4242 4242")
        card.expiryDateEditText.setText("12/99")
        card.cvcEditText.setText("123")
        // The card screen's button turns enabled once the card fields are accepted.
        until { shown<CardEntryFragment>()!!.requireView().findViewById<PrimaryButton>(R.id.button)?.takeIf { it.isEnabled } }.button.performClick()
        listOf(R.id.contact_first_name to first, R.id.contact_last_name to last, R.id.contact_email to "${first.lowercase()}@example.com", R.id.contact_phone to phone)
            .forEach { (id, value) ->
                until { confirm.findViewById<EditText>(id) }.setText(value)
                // Idling after each field lets the screen take the text before the next one is
                // filled.
                shadowOf(Looper.getMainLooper()).idle()
            }
        // Scrolling to the last item makes the list bind the row with the Book button.
        confirm.scrollToPosition(confirm.adapter.itemCount - 1)
        until { confirm.findViewById<PrimaryButton>(R.id.button)?.takeIf { it.isEnabled } }.button.performClick()
    }

    @Test
    fun aNewCustomerBooksTwoServicesAtTheirShopAndLandsOnTheThankYou() {
        val newYork = ZoneId.of("America/New_York")
        // The shop, its one barber and two services are added before the activity is built, so
        // home and booking load them.
        server.backend.shops += Backend.Shop(
            "shop-own", "Corner Cuts", newYork, "12 W 31st St", "New York", "NY", "10001", 40.747, -73.988,
            LocalTime.of(9, 0), LocalTime.of(19, 0), emptySet(), 30, 8.875,
        )
        server.backend.barbers += Backend.Barber("barber-ana", "shop-own", "Ana", "Cruz", emptySet())
        // 3000 and 1000 come back below as the two prices expected on the thank-you screen.
        server.backend.services += Backend.Service("svc-own-cut", "shop-own", "Cut", null, 1, 3000, 30)
        server.backend.services += Backend.Service("svc-own-wash", "shop-own", "Wash", null, 2, 1000, 30)
        // Set so the card row can be used; stop resets it.
        Billing.acceptsCards = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Home's shops, the shop's barber, two services, then the first free time on the cart's times.
        val times = activity.openTimes("shop-own", "barber-ana", "svc-own-cut", "svc-own-wash")
        // Takes the first working-time grid, then the index of its first available slot; the
        // GridLayout's child at that index is tapped, so the cells follow the timeslots' order.
        val grid = until { times.adapter.currentList.filterIsInstance<BookingChooseTimeSingleApptTimeslotsGridWorkingItem>().firstOrNull() }
        val slot = grid.timeslots.indexOfFirst { it.isAvailable }
        val cells = until { times.findViewHolderForAdapterPosition(times.adapter.currentList.indexOf(grid))?.itemView as? GridLayout }
        cells.getChildAt(slot).performClick()

        // The prompts (the policy accepted, the texts consented to, the emails not), then on the confirm screen a new
        // card and the customer's details, then Book.
        activity.payByCardAndBook(activity.answerPrompts(R.id.primary, R.id.primary, R.id.secondary), "Sam", "Lee", "+12125550199")

        // The processing screen while the booking is made, then the thank-you screen with the order.
        until { activity.shown<BookingProcessingFragment>() }
        // An alpha of 1 means the screen has finished appearing.
        val thankYou = until { activity.shown<BookingThankYouFragment>()?.view?.takeIf { it.alpha == 1f } }
        // The one appointment the booking made at this shop, and which the checks below read.
        val appt = until { server.backend.appointments.singleOrNull { it.shopId == "shop-own" } }
        assertEquals(listOf("svc-own-cut", "svc-own-wash"), appt.serviceIds)
        val start = appt.start.atZone(newYork)
        val texts = until { thankYou.texts().takeIf { appt.confirmationCode in it } }
        // Ordinal suffix for the day: 1 gives 1st, 22 gives 22nd, 23 gives 23rd, and 11 to 13
        // always give th.
        val day = start.dayOfMonth.let { it.toString() + if (it in 11..13) "th" else when (it % 10) { 1 -> "st"; 2 -> "nd"; 3 -> "rd"; else -> "th" } }
        // The suffix is quoted into the pattern so it is printed as is; the short localized time
        // is appended after "at ".
        assertTrue(texts.toString(), start.format(DateTimeFormatter.ofPattern("EEEE, MMMM '$day' 'at' ")) + start.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)) in texts)
        assertTrue(texts.toString(), "Ana Cruz" in texts && "Cut" in texts && "+ Wash" in texts && "Tip" in texts)
        // The services' prices, and the order's total as the stand-in prices it.
        fun usd(cents: Number) = Money(Currency.getInstance("USD"), cents.toLong()).format()
        // The total is read from the server's sale order breakdown, so the screen's figure is
        // checked against the server's.
        val total = (server.backend.saleOrder(appt.id)["breakdown"] as Map<*, *>)["totalChargeAmount"] as Number
        assertTrue(texts.toString(), usd(3000) in texts && usd(1000) in texts && usd(total) in texts)

        // The consents the customer answered are kept for the shop; Done leaves for home.
        val consent = server.backend.consents["shop-own" to appt.customerId]!!
        // The texts prompt got primary and the emails prompt secondary, stored as phone true and
        // email false.
        assertEquals(true to false, consent.phone to consent.email)
        thankYou.requireViewById<View>(R.id.thank_you_done).performClick()
        // Done counts as finished when home's locations or appointments screen shows and the
        // booking flow is gone.
        until { (activity.shown<HomeLocationsFragment>() ?: activity.shown<HomeAppointmentsFragment>())?.takeIf { activity.shown<BookingFlowFragment>() == null } }
    }

    @Test
    fun backOnTheTimesShowsTheScreenBefore() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.openTimes("shop-midtown", "barber-marco", "svc-cut")
        val flow = activity.shown<BookingFlowFragment>()

        // The system back from the time screen.
        activity.onBackPressedDispatcher.onBackPressed()
        // The service screen shows and the time screen is gone.
        until { activity.shown<BookingChooseServiceFragment>()?.view?.takeIf { activity.shown<BookingChooseTimeSelectionFragment>() == null } }
        // Back stays inside the same flow instance.
        assertEquals(flow, activity.shown<BookingFlowFragment>())
    }

    @Test
    fun aNewCustomerJoinsBrooklynsWaitingListForAFullDaySecondInLine() {
        val backend = server.backend
        val newYork = ZoneId.of("America/New_York")
        // The shop's availability for the coming 14 days for this one service, as a list of maps.
        val days = backend.availability("shop-brooklyn", LocalDate.now(newYork), LocalDate.now(newYork).plusDays(14), listOf("svc-bk-cut"))
        // Sam's second free day (the week shown starts at the first) is booked out, and Alex waits for it already.
        val full = LocalDate.parse(days.filter { (it["availability"] as Double) > 0 }[1]["day"] as String)
        // An appointment on that day for that barber, and an entry for the seeded customer already
        // on that day's waiting list.
        backend.appointments += Backend.Appointment(
            "full", "shop-brooklyn", "barber-sam", "customer-alex", full.atTime(10, 0).atZone(newYork).toInstant(), 8 * 60L,
            listOf("svc-bk-cut"), "confirmed", "FULL01", "brandedAndroid", Instant.now(),
        )
        backend.waitingList += Backend.WaitingListEntry("w-alex", "shop-brooklyn", full, "barber-sam", "customer-alex", listOf("svc-bk-cut"), 0)
        // Set so the card row can be used; stop resets it.
        Billing.acceptsCards = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // The full day on the calendar, its waiting list, then the consents (no policy for a waiting list) and Request.
        val times = activity.openTimes("shop-brooklyn", "barber-sam", "svc-bk-cut")
        // The calendar widget is the first item in the time list.
        val widget = until { times.findViewHolderForAdapterPosition(0)?.itemView as? BookingChooseTimeCalendarWidget }
        (until { cells(widget.weekCalendar).firstOrNull { it.contentDescription == "calendar_day_full_$full" } }.parent as View).performClick()
        // -1 means the row is not there yet, so takeIf turns it into null and until keeps waiting.
        val row = until { times.adapter.currentList.indexOfFirst { it is BookingTimesItemsAdditionalItem && it.date == full }.takeIf { it >= 0 } }
        // The waiting-list button in that day's extra row; it is tapped once it is shown.
        until { times.findViewHolderForAdapterPosition(row)?.itemView?.findViewById<View>(R.id.choose_time_waiting_list)?.takeIf { it.isShown } }.performClick()
        // Two prompts here: the texts consented to, the emails declined.
        activity.payByCardAndBook(activity.answerPrompts(R.id.primary, R.id.secondary), "Kim", "Park", "+12125550177")

        // The stand-in puts Kim second in line for Sam that day; the thank-you screen shows the day and the place.
        val thankYou = until { activity.shown<BookingThankYouFragment>()?.view?.takeIf { it.alpha == 1f } }
        // Index 1 is the entry added after the one that was already there.
        val entry = until { backend.waitingList.getOrNull(1) }
        // The entry's customer is looked up by id to check it was made for Kim.
        assertEquals(Triple(full, "barber-sam", "Kim"), Triple(entry.day, entry.barberId, backend.customers.single { it.id == entry.customerId }.firstName))
        val texts = until { thankYou.texts().takeIf { "You are number 2 in line" in it } }
        assertTrue(texts.toString(), full.format(DateTimeFormatter.ofPattern("EEEE, MMMM d")) in texts)
        // The shop charges no fee; the card's texts read on its dark fill.
        assertTrue(texts.toString(), "Fees " + Money(Currency.getInstance("USD"), 0).format() in texts)
        // The card's text colors are compared with the theme's textColorPrimary; each must have a
        // contrast ratio above 4.5.
        val fill = MaterialColors.getColor(thankYou, R.attr.textColorPrimary)
        listOf(R.id.text_title, R.id.text_description, R.id.text_queue_info)
            .forEach { assertTrue(ColorUtils.calculateContrast(thankYou.requireViewById<TextView>(it).currentTextColor, fill) > 4.5) }
    }
}
