/*
 * Drives the real booking flow in a Robolectric MainActivity against the server and backend
 * borrowed from BookingCartBottomSheetFragmentTest. openConfirm binds repositories aimed at that
 * server into the activity scope, starts the flow, gives it a priced cart, moves it to the confirm
 * screen and returns the confirm list once payment rows are drawn. tap, book, enterCard and apply
 * act on the views by their visible text or ids. until polls each result while advancing the main
 * looper. Tests then inspect the backend's sale orders, carts and customers, toasts, and the
 * fragments in the flow's containers. After each test the server is stopped and Billing and
 * Toothpick are reset.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.Router
import com.privovik.backend.Backend
import com.privovik.billing.Billing
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.squire.R
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.cart.CartRepository
import com.privovik.squire.data.features.consent.ConsentV3Repository
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlowFragment
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCartBottomSheetFragmentTest
import com.privovik.squire.screens.booking_flow_v3.choose_location.flow.BookingChooseLocationFlowFragment
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.CardEntryFragment
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirmFragment
import com.privovik.squire.screens.booking_flow_v3.thank_you.BookingThankYouFragment
import com.privovik.squireui.buttons.PrimaryButton
import com.privovik.squireui.list.SquireRecyclerView
import com.stripe.android.view.CardInputWidget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import retrofit2.create
import toothpick.Toothpick
import toothpick.config.Module
import java.time.Duration

/**
 * Paying on the confirm screen as the booking flow shows it, from MainActivity, the checkout that
 * follows, and the codes entered there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class BookingPaymentTest {
    // The confirm screen draws a priced booking: the cart test's, on its backend.
    private val cart = BookingCartBottomSheetFragmentTest()
    /**
     * The assertions read orders, carts, customers and appointments from this backend, which the
     * flow's requests reach through server.url.
     */
    private val server = cart.server
    private val backend = server.backend
    /**
     * Set by openConfirm, which every test calls before using shown, apply or the row helpers.
     */
    private lateinit var activity: MainActivity
    private lateinit var flow: BookingFlowFragment

    /**
     * Billing flags and Toothpick scopes would otherwise carry over into the next test's activity.
     */
    @After
    fun stop() {
        server.stop()
        Billing.reset()
        Toothpick.reset()
    }

    /**
     * Polls up to 300 times, each round giving 50 ms of looper time and then 25 ms of real sleep,
     * and returns the first non-null value. Conditions that are Boolean go through takeIf { it }
     * so that false counts as not yet.
     */
    private fun <T> until(get: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            get()?.let { return it }
            Thread.sleep(25)
        }
        error("the flow never got there")
    }

    /**
     * Looks up the fragment currently in one of the flow's child containers.
     */
    private fun shown(id: Int): Fragment? = flow.childFragmentManager.findFragmentById(id)

    /**
     * Compares only direct children, and leaves out EditText (a TextView subclass) so that typed
     * input never matches a row label.
     */
    private fun SquireRecyclerView.row(text: String): View? = children.firstOrNull { row ->
        (row as? ViewGroup)?.children?.any { it is TextView && it !is EditText && it.text.toString() == text } == true
    }

    /**
     * The confirm screen of Marco's haircut, opened in the booking flow; its list.
     */
    private fun openConfirm(): SquireRecyclerView {
        // A fresh activity is made per call, and it replaces the activity field.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val retrofit = createRetrofit(server.url, createMoshi(), AuthInterceptor { null })
        // These bindings replace the scope's repositories so the flow talks to the test server.
        activity.scopeProvider().installModules(Module().apply {
            bind(ShopsRepository::class.java).toInstance(ShopsRepository(retrofit.create()))
            bind(ConsentV3Repository::class.java).toInstance(ConsentV3Repository(retrofit.create()))
            // The cart repository shares the current-customer repository already in the activity
            // scope.
            bind(CartRepository::class.java).toInstance(CartRepository(retrofit.create(), activity.scopeProvider().getInstance(CurrentCustomerV3Repository::class.java)))
            bind(AppointmentsRepository::class.java).toInstance(AppointmentsRepository(retrofit.create()))
            bind(BookingFlow.ParentListener::class.java).toInstance(object : BookingFlow.ParentListener {
                override fun onOutput(output: BookingFlow.Output) = Unit
            })
        })
        // The booking flow becomes the root screen in main_container.
        activity.scopeProvider().getInstance(Router::class.java).newRootScreen(Screens.BookingV3.bookingFlow(BookingFlowArgs.Default(false)))
        shadowOf(Looper.getMainLooper()).idle()
        flow = activity.supportFragmentManager.findFragmentById(R.id.main_container) as BookingFlowFragment
        // Waits for the flow's first screen before redirecting it, so the navigation below lands
        // on a started flow.
        until { shown(R.id.booking_flow_container) as? BookingChooseLocationFlowFragment }
        // The booking the flow would have built by now, as the confirm screen tells it of a cart.
        val booking = cart.pricedBooking()
        // The flow's view model learns of the cart before the confirm screen opens.
        flow.viewModel.onConfirmFlowOutput(BookingConfirmFlow.Output.CartUpdated(booking))
        flow.scope().getInstance(Router::class.java).navigateTo(Screens.BookingV3.Confirm(booking))
        val confirm = until { shown(R.id.booking_flow_container) as? BookingConfirmFragment }
        // The list counts as ready only once the credit/debit card row is drawn, which means the
        // payment methods have loaded.
        return until { confirm.view?.findViewById<SquireRecyclerView>(R.id.recycler)?.takeIf { it.row(activity.getString(R.string.booking_confirm_credit_debit_card)) != null } }
    }

    // A tap right after the last one is taken for a double tap, so time passes first.
    private fun SquireRecyclerView.tap(text: String) {
        // One second of looper time passes before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        until { row(text) }.performClick()
    }

    private fun SquireRecyclerView.book(withContact: Boolean = true) {
        if (withContact) {
            // Each field is set in turn with the looper idled after it, so the screen handles
            // every change before the next one.
            listOf(R.id.contact_first_name to "Sam", R.id.contact_last_name to "Lee", R.id.contact_email to "sam.lee@example.com",
                R.id.contact_phone to "+12125550199").forEach { (id, value) ->
                until { findViewById<EditText>(id) }.setText(value)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        // Waits a second so the press is not taken as a double tap after the last tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Waits until the button is enabled, so a form that is not ready fails by timeout rather
        // than by a silent click.
        until { findViewById<PrimaryButton>(R.id.button)?.takeIf { it.isEnabled } }.button.performClick()
    }

    /**
     * Waits for the card sheet to appear in the overlay, fills the Stripe widget with a future
     * expiry and a CVC, and presses the button once it is enabled.
     */
    private fun enterCard(number: String): CardEntryFragment {
        val sheet = until { shown(R.id.booking_flow_overlay) as? CardEntryFragment }
        val input = until { sheet.view?.findViewById<CardInputWidget>(R.id.cardInputWidget) }
        input.cardNumberEditText.setText(number)
        input.expiryDateEditText.setText("12/99")
        input.cvcEditText.setText("123")
        until { sheet.requireView().findViewById<PrimaryButton>(R.id.button)?.takeIf { it.isEnabled } }.button.performClick()
        return sheet
    }

    @Test
    fun aBarberWhoTakesBookingsPaidInPersonIsBookedUnpaid() {
        // Only the barber with id barber-marco is rebuilt with bookNoPay set; its other fields are
        // copied unchanged and the other barbers are left as they are.
        backend.barbers.replaceAll { if (it.id == "barber-marco") Backend.Barber(it.id, it.shopId, it.firstName, it.lastName, it.daysOff, bookNoPay = true) else it }
        val list = openConfirm()
        list.tap(activity.getString(R.string.booking_confirm_pay_in_person))
        list.book()

        // Exactly one sale order must be created.
        val order = until { backend.saleOrders.singleOrNull() }
        // The flow is done with the booking before the next test's app starts.
        until { shown(R.id.booking_flow_container) as? BookingThankYouFragment }
        // A booking paid in person is stored with no payment.
        assertEquals(null, order.payment)
        // The appointment's customer is the one typed into the contact fields.
        assertEquals("Sam", backend.customers.first { it.id == backend.appointments.last().customerId }.firstName)
    }

    @Test
    fun aRefusedCardIsShownInTheSheetThatStays() {
        openConfirm().tap(activity.getString(R.string.booking_confirm_credit_debit_card))
        // acceptsCards is left unset after Billing.reset, so the card is refused.
        val sheet = enterCard("4242 4242 4242 4242")

        val error = until { sheet.view?.findViewById<TextView>(R.id.error)?.takeIf { it.text.isNotEmpty() } }
        assertEquals(activity.getString(R.string.card_entry_card_refused), error.text.toString())
        // Two more seconds pass to show that the sheet is not dismissed after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(sheet, shown(R.id.booking_flow_overlay))
    }

    @Test
    fun anAcceptedCardIsSentWithTheCheckout() {
        // With this flag set, Billing accepts the card entered below.
        Billing.acceptsCards = true
        val list = openConfirm()
        list.tap(activity.getString(R.string.booking_confirm_credit_debit_card))
        enterCard("4242 4242 4242 4242")
        // The saved-card row appears once the new card is accepted.
        until { list.row(activity.getString(R.string.booking_confirm_card)) }
        // The accepted card's sheet is gone from the overlay, not just hidden.
        until { (shown(R.id.booking_flow_overlay) == null).takeIf { it } }
        list.book()

        val order = until { backend.saleOrders.singleOrNull() }
        until { shown(R.id.booking_flow_container) as? BookingThankYouFragment }
        // The order's payment map carries the token Billing issued for the accepted card.
        assertEquals("pm_card_1", order.payment!!["paymentToken"])
    }

    @Test
    fun googlePayAnsweringUnpaidIsShownAndTheOtherMethodsStayOffered() {
        // Google Pay reports ready, so its row is offered.
        Billing.googlePayReady = true
        val list = openConfirm()
        // Chosen, Google Pay's row stands alone; a tap on it offers every method again.
        list.tap(activity.getString(R.string.booking_confirm_google_pay))
        until { (list.row(activity.getString(R.string.booking_confirm_credit_debit_card)) == null).takeIf { it } }
        list.tap(activity.getString(R.string.booking_confirm_google_pay))
        until { list.row(activity.getString(R.string.booking_confirm_credit_debit_card)) }
        // A third tap selects Google Pay again before booking.
        list.tap(activity.getString(R.string.booking_confirm_google_pay))
        // Contact fields stay empty; book still waits for an enabled button, so the button must be
        // enabled here.
        list.book(withContact = false)

        // The unpaid answer from Google Pay is shown as a toast.
        until { ShadowToast.getTextOfLatestToast()?.takeIf { it == activity.getString(R.string.booking_confirm_google_pay_unpaid) } }
        // After the unpaid answer the full list comes back, with Google Pay still in it, and no
        // order is created.
        assertNotNull(until { list.row(activity.getString(R.string.booking_confirm_credit_debit_card)) })
        assertNotNull(list.row(activity.getString(R.string.booking_confirm_google_pay)))
        assertEquals(emptyList<Any>(), backend.saleOrders)
    }

    /**
     * The promo field sits in the flow's view, not in the confirm list. Idling between typing and
     * clicking lets the text change be handled first.
     */
    private fun apply(code: String) {
        until { flow.view?.findViewById<EditText>(R.id.promo_input) }.setText(code)
        shadowOf(Looper.getMainLooper()).idle()
        flow.requireView().findViewById<View>(R.id.promo_apply)!!.performClick()
    }

    @Test
    fun aPromoEnteredOnTheConfirmScreenAppliesToTheCartAndAWrongOneIsRefused() {
        // The backend must know this code before it can be applied.
        backend.promos += Backend.Promo("promo-spring", "SPRING20", percentOff = 20)
        val list = openConfirm()

        // A code the shop doesn't know is refused with the server's reason; the sheet stays for another.
        list.tap(activity.getString(R.string.booking_confirm_add_code))
        apply("NOPE")
        // The toast text is the server's message, as shown.
        until { ShadowToast.getTextOfLatestToast()?.takeIf { it == "This promo code is not valid" } }
        assertNotNull(flow.view?.findViewById<View>(R.id.promo_input))
        // The cart keeps the code it already had when a code is refused.
        assertEquals("WELCOME10", backend.carts.single().promoCode)

        // The code is typed in lower case, yet the cart stores it in upper case.
        apply("spring20")
        until { backend.carts.single().promoCode?.takeIf { it == "SPRING20" } }
        // Once the code is accepted, the promo input is removed from the flow's view.
        until { flow.view?.takeIf { it.findViewById<View>(R.id.promo_input) == null } }
    }

    @Test
    fun aPromoAppliedOnTheConfirmScreenShowsItsRowWithTheAmountTakenOff() {
        backend.promos += Backend.Promo("promo-spring", "SPRING20", percentOff = 20)
        Billing.acceptsCards = true
        val list = openConfirm()
        list.tap(activity.getString(R.string.booking_confirm_credit_debit_card))
        enterCard("4242 4242 4242 4242")
        until { list.row(activity.getString(R.string.booking_confirm_card)) }
        list.tap(activity.getString(R.string.booking_confirm_add_code))
        // The promo row should show the discount as a negative amount: 20% of 3500 cents is 700
        // cents, shown as -$7.00.
        apply("SPRING20")

        // 20% off Marco's $35 haircut.
        until { list.row(activity.getString(R.string.booking_confirm_promo_code))?.takeIf { row -> (row as ViewGroup).children.any { it is TextView && it.text.toString() == "-$7.00" } } }
    }
}
