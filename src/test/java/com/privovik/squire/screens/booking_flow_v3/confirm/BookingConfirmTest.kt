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
import java.util.Currency

class BookingConfirmTest {
    private val alex = Customer("customer-alex", Name("Alex", "Rivera"), "alex.rivera@example.com", "+12125550123".toPhoneNumber())
    private val card = PaymentCard("card-1", PaymentCardResponse.Details.Brand.Visa, "4242")

    @After
    fun reset() = Billing.reset()

    /**
     * The screen with Alex signed in, Google Pay ready, a card on file, and paying in person allowed.
     */
    private fun loaded(): State {
        var state = State(
            initialLoading = true,
            bookingInfo = BookingInfo(BookingOrderSelection()),
            paymentMethodsInfo = State.PaymentMethodsInfo(reservationMode = ReservationMode.ReservationWithoutPaymentInfo),
        )
        val customer = BookingConfirm.update(Msg.CustomerResult(alex), state)
        assertEquals(setOf(Effects.LoadPaymentCards("customer-alex")), customer.effects)
        state = BookingConfirm.update(Msg.GooglePayAvailabilityResult(true), customer.state).state
        return BookingConfirm.update(Msg.PaymentCardsResult(Lce(null, listOf(card), false)), state).state
    }

    private fun State.click(method: String) = BookingConfirm.update(Msg.OnPaymentMethodClicked(method, 0L), this)

    private fun State.book() = BookingConfirm.update(Msg.OnBookClicked(0L), this)

    private fun confirmation(method: PaymentMethod) = Effects.NotifyParent(Output.ConfirmationSucceeded(CustomerInfo.ExistingCustomer(alex), method))

    @Test
    fun choosingEachPaymentMethodConfirmsWithIt() {
        val state = loaded()
        assertEquals(
            listOf(PaymentMethod.GooglePay(), PaymentMethod.PaymentCard("card-1"), PaymentMethod.PayInPerson()),
            state.paymentMethodsInfo.getPaymentMethods(),
        )

        for (method in listOf(PaymentMethod.PaymentCard("card-1"), PaymentMethod.PayInPerson())) {
            val booked = state.click(method.itemId()).state.book()
            assertEquals(setOf(confirmation(method)), booked.effects)
        }

        // Google Pay confirms only once its sheet has paid.
        val paying = state.click(BookingConfirm.Item.GOOGLE_PAY.name).state.book()
        assertEquals(setOf(Effects.PayWithGoogle), paying.effects)
        val unpaid = BookingConfirm.update(Msg.GooglePayResult(GooglePayService.Result.NotPaid), paying.state)
        assertEquals(emptySet<Any>(), unpaid.effects)
        val paid = BookingConfirm.update(Msg.GooglePayResult(GooglePayService.Result.Paid("tok_gp")), paying.state)
        assertEquals(setOf(confirmation(PaymentMethod.GooglePay("tok_gp"))), paid.effects)

        // A new card asks for card entry, and a card made to book with confirms at once.
        assertEquals(setOf(Effects.NotifyParent(Output.CreateNewCreditCard("customer-alex"))), state.click(BookingConfirm.Item.CREDIT_DEBIT_CARD.name).effects)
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
        val withoutPhone = BookingConfirm.update(Msg.CustomerResult(alex.copy(phoneNumber = null)), state.click("card-1").state).state
        assertFalse(withoutPhone.bookButtonEnabled)
        assertEquals(emptySet<Any>(), withoutPhone.book().effects)
    }

    @Test
    fun googlePayAnswersUnpaid() = runBlocking {
        val service = GooglePayService()
        val results = ActivityResultProvider()
        assertFalse(service.isReadyToPay())
        val answer = async { results.results.first() }
        yield()
        service.requestPayment(Money(Currency.getInstance("USD"), 4500), results)
        assertEquals(GooglePayService.Result.NotPaid, answer.await())
        assertEquals(emptyList<PaymentCard>(), service.cardsOnFile("customer-alex"))
    }
}
