/*
 * Tests the confirm screen by feeding messages to BookingConfirm.update and comparing the returned
 * state and effect sets. loaded() builds the usual starting point by sending a customer result, a
 * Google Pay availability result and a card-list result in turn, each applied to the state the
 * previous one returned. click and book send method taps and book taps. One test runs
 * GooglePayService directly against an ActivityResultProvider. Another runs the taxes-and-fees
 * effect's body with Deps built around a Cicerone router, then inflates the screen it opened
 * inside a Robolectric MainActivity.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm

import com.privovik.billing.Billing
import com.privovik.common.Money
import com.privovik.common.data.payment.cards.PaymentCard
import com.privovik.common.data.payment.cards.PaymentCardResponse
import com.privovik.common.data.payment.cards.StripeCardInfo
import com.privovik.common.toPhoneNumber
import com.privovik.common.trymonad.Lce
import com.privovik.squire.android.main.ActivityResultProvider
import com.privovik.squire.data.GooglePayService
import com.privovik.squire.data.features.booking.ReservationMode
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.customers.Customer
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.CustomerInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import com.privovik.squire.screens.booking_flow_v3.booking.data.PriceInformation
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.R
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import com.github.terrakok.cicerone.Router
import com.privovik.alerts.AlertShower
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.cart.CartRepository
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.customers.CustomersRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.booking_flow_v3.booking.data.CurrentScreenInput
import com.privovik.squire.screens.booking_flow_v3.confirm.main.data.BookingConfirmArgs
import com.privovik.squire.screens.booking_flow_v3.promo.BookingPromoCode
import org.robolectric.RuntimeEnvironment
import retrofit2.create
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm.Effects
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm.Msg
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm.Output
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm.State
import com.privovik.squire.screens.booking_flow_v3.confirm.main.itemId
import com.privovik.squire.screens.booking_flow_v3.confirm.main.update
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Currency

/**
 * Robolectric is needed for the main Looper, the application's SharedPreferences and the activity
 * the last test builds.
 */
@RunWith(RobolectricTestRunner::class)
class BookingConfirmTest {
    /**
     * Expectations below use this customer's id, and one test takes away its phone number to block
     * booking.
     */
    private val alex = Customer("customer-alex", Name("Alex", "Rivera"), "alex.rivera@example.com", "+12125550123".toPhoneNumber())
    /**
     * Its id "card-1" is also the item id clicked in bookingWaitsForContactInformationAndAMethod.
     */
    private val card = PaymentCard("card-1", PaymentCardResponse.Details.Brand.Visa, "4242")

    /**
     * Billing holds flags that tests in this package set, so it is cleared after each test.
     */
    @After
    fun reset() = Billing.reset()

    /**
     * The screen with Alex signed in, Google Pay ready, a card on file, and paying in person allowed.
     */
    private fun loaded(): State {
        // The first test expects PayInPerson to be offered from a state built on this reservation
        // mode.
        var state = State(
            initialLoading = true,
            bookingInfo = BookingInfo(BookingOrderSelection()),
            paymentMethodsInfo = State.PaymentMethodsInfo(reservationMode = ReservationMode.ReservationWithoutPaymentInfo),
        )
        // This update is kept whole so its effects can be checked: a loaded customer must ask for
        // that customer's cards, by id.
        val customer = BookingConfirm.update(Msg.CustomerResult(alex), state)
        assertEquals(setOf(Effects.LoadPaymentCards("customer-alex")), customer.effects)
        // The effects of this step and the next are dropped; only the resulting state goes
        // forward.
        state = BookingConfirm.update(Msg.GooglePayAvailabilityResult(true), customer.state).state
        // The card list holds just the fixture card, so it becomes the only saved-card row.
        return BookingConfirm.update(Msg.PaymentCardsResult(Lce(null, listOf(card), false)), state).state
    }

    /**
     * Returns the whole update so callers can check its state or its effects; the timestamp is
     * fixed at zero.
     */
    private fun State.click(method: String) = BookingConfirm.update(Msg.OnPaymentMethodClicked(method, 0L), this)

    /**
     * Like click, this returns the full update for the book button.
     */
    private fun State.book() = BookingConfirm.update(Msg.OnBookClicked(0L), this)

    /**
     * A confirmation always names the existing customer together with the chosen method.
     */
    private fun confirmation(method: PaymentMethod) = Effects.NotifyParent(Output.ConfirmationSucceeded(CustomerInfo.ExistingCustomer(alex), method))

    @Test
    fun choosingEachPaymentMethodConfirmsWithIt() {
        val state = loaded()
        // This fixes the order the methods are offered in: Google Pay, then the saved card, then
        // paying in person.
        assertEquals(
            listOf(PaymentMethod.GooglePay(), PaymentMethod.PaymentCard("card-1"), PaymentMethod.PayInPerson()),
            state.paymentMethodsInfo.getPaymentMethods(),
        )

        // Each pass starts from the same loaded state, so one choice does not carry into the next.
        for (method in listOf(PaymentMethod.PaymentCard("card-1"), PaymentMethod.PayInPerson())) {
            // itemId() gives the row id that a tap on this method's row would send.
            val booked = state.click(method.itemId()).state.book()
            assertEquals(setOf(confirmation(method)), booked.effects)
        }

        // Google Pay confirms only once its sheet has paid.
        val paying = state.click(BookingConfirm.Item.GOOGLE_PAY.name).state.book()
        // Booking with Google Pay only starts the payment sheet; nothing is confirmed yet.
        assertEquals(setOf(Effects.PayWithGoogle), paying.effects)
        // An unpaid answer clears the selection, so the user has to choose a method again.
        val unpaid = BookingConfirm.update(Msg.GooglePayResult(GooglePayService.Result.NotPaid), paying.state)
        assertEquals(null, unpaid.state.paymentMethodsInfo.selectedPaymentMethod)
        // The paid case starts again from the paying state, not from the unpaid one, and the
        // returned token is carried inside the confirmed method.
        val paid = BookingConfirm.update(Msg.GooglePayResult(GooglePayService.Result.Paid("tok_gp")), paying.state)
        assertEquals(setOf(confirmation(PaymentMethod.GooglePay("tok_gp"))), paid.effects)

        // A new card asks for card entry, and a card made to book with confirms at once.
        assertEquals(setOf(Effects.NotifyParent(Output.CreateNewCreditCard("customer-alex"))), state.click(BookingConfirm.Item.CREDIT_DEBIT_CARD.name).effects)
        // The card made in card entry is given to the screen as an input, not chosen from the
        // list.
        val newCard = PaymentMethod.StripeCard("tok_card")
        val created = BookingConfirm.update(
            Msg.HandleInput(BookingConfirm.Input.PaymentMethodCreation(Lce(null, newCard, false), StripeCardInfo(PaymentCardResponse.Details.Brand.Visa, "4242"), true)),
            state,
        )
        assertEquals(setOf(confirmation(newCard)), created.effects)
    }

    @Test
    fun bookingWaitsForContactInformationAndAMethod() {
        val state = loaded()
        // Nothing chosen yet while methods are on offer.
        assertEquals(emptySet<Any>(), state.book().effects)
        // The customer is replaced after a card is already selected, so only the missing phone
        // number can hold booking back.
        val withoutPhone = BookingConfirm.update(Msg.CustomerResult(alex.copy(phoneNumber = null)), state.click("card-1").state).state
        // With the button disabled, a book tap must produce no effects either.
        assertFalse(withoutPhone.bookButtonEnabled)
        assertEquals(emptySet<Any>(), withoutPhone.book().effects)
    }

    @Test
    fun googlePayAnswersUnpaid() = runBlocking {
        // Used with no Billing flags set, because reset() runs after each test.
        val service = GooglePayService()
        val results = ActivityResultProvider()
        assertFalse(service.isReadyToPay())
        // Collection starts before the request, and yield() lets the async block subscribe, so the
        // answer can't be emitted before anyone listens.
        val answer = async { results.results.first() }
        yield()
        // 4500 cents in USD.
        service.requestPayment(Money(Currency.getInstance("USD"), 4500), results)
        assertEquals(GooglePayService.Result.NotPaid, answer.await())
        // Without Billing set up, the service reports no saved cards for the customer.
        assertEquals(emptyList<PaymentCard>(), service.cardsOnFile("customer-alex"))
    }

    /**
     * Deps whose router is the given one; the repositories point at nothing.
     */
    private fun routerDeps(router: Router): BookingConfirm.Deps {
        // Only the router matters to the effect under test. Every repository is real, but built on
        // a Retrofit whose auth interceptor gives no token.
        val retrofit = createRetrofit("http://localhost:9/", createMoshi(), AuthInterceptor { null })
        // The SharedPreferences file "confirm" is opened with mode 0, the private mode.
        val customer = CurrentCustomerV3Repository(retrofit.create(), RuntimeEnvironment.getApplication().getSharedPreferences("confirm", 0))
        return BookingConfirm.Deps(
            BookingConfirmArgs(BookingInfo(BookingOrderSelection())), router, BookingConfirm.Inputs(), customer, CustomersRepository(retrofit.create()),
            CartRepository(retrofit.create(), customer), AppointmentsRepository(retrofit.create()), ErrorDelegate(), AlertShower.Inputs(),
            GooglePayService(), ActivityResultProvider(), CurrentScreenInput(),
            object : BookingConfirm.ParentListener {
                // Outputs are ignored; the test checks navigation instead.
                override fun onOutput(output: Output) = Unit
            },
            object : ConfigProvider {
                // Every flag takes its default value.
                override fun getBoolean(key: String, defaultValue: Boolean) = defaultValue
            },
            BookingPromoCode.Inputs(),
        )
    }

    @Test
    fun taxesAndFeesShowThePricesParts() {
        // Amounts are given in cents.
        fun usd(cents: Long) = Money(Currency.getInstance("USD"), cents)
        // Positional fields: the assertions below read 150 as the fees and 311 as the taxes, and
        // 3500 + 150 + 311 = 3961 is the other amount listed.
        val price = PriceInformation(
            null, null, null, null, usd(0), usd(3500), usd(3500), usd(3500), usd(150), usd(0), usd(311), usd(3961), usd(0),
            Service.RangeOfServices.CostRange(usd(3500), usd(3500)),
        )
        // The loaded state is reused with only the booking info swapped, so the price is what the
        // taxes-and-fees click sees.
        val state = loaded().copy(bookingInfo = BookingInfo(BookingOrderSelection(), priceInformation = price))
        // single() also checks that the click produces exactly one effect.
        val effect = BookingConfirm.update(Msg.OnTaxesAndFeesClicked(0L), state).effects.single()

        // The sheet opens on the screen's router, and shows the taxes and the fees.
        val cicerone = Cicerone.create()
        // Collects every screen the router moves forward to.
        val opened = mutableListOf<FragmentScreen>()
        cicerone.getNavigatorHolder().setNavigator(object : Navigator {
            override fun applyCommands(commands: Array<out Command>) {
                // Only Forward commands are recorded, and each one's screen is cast to
                // FragmentScreen; other commands are ignored.
                commands.filterIsInstance<Forward>().forEach { opened += it.screen as FragmentScreen }
            }
        })
        // The effect body runs inside a flow so anything it emits is collected and thrown away;
        // its navigation goes through the Cicerone router set up above.
        runBlocking { flow<Msg> { effect.getEffect().body(this, routerDeps(cicerone.router)) }.toList() }
        // Idles the main looper so anything the effect posted there has run before opened is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The activity only hosts the sheet, so its views can be inflated and looked up.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sheet = opened.single().createFragment(FragmentFactory())
        // commitNow makes the sheet's view exist before the assertions read it.
        activity.supportFragmentManager.beginTransaction().add(R.id.main_container, sheet).commitNow()
        // The expected text comes from Money.format, so it follows the same formatting as the
        // screen.
        assertEquals(usd(311).format(), sheet.requireView().requireViewById<TextView>(R.id.taxes_amount).text.toString())
        assertEquals(usd(150).format(), sheet.requireView().requireViewById<TextView>(R.id.fees_amount).text.toString())
    }
}
