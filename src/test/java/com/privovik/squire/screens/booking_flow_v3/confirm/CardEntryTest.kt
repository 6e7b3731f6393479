/*
 * Tests CardEntry.update on its own, without Android views. entered() builds the state after one
 * CardInputChanged from the initial state, and run() executes an effect's body into a flow and
 * collects the messages it emits. An expired card is rejected in update with no effect. A complete
 * card yields a CreateCard effect whose result, applied to the same saving state, becomes a
 * refusal or an added card depending on Billing.acceptsCards.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm

import com.privovik.billing.Billing
import com.privovik.mvu.v2.Effekt
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.CardEntry
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.CardEntry.Msg
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.data.CardEntryArgs
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm
import com.stripe.android.view.CardInput
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CardEntryTest {
    private val inputs = BookingConfirm.Inputs()
    /**
     * Card entry is opened for the booking flow, with the confirm screen's inputs.
     */
    private val deps = CardEntry.Deps(CardEntryArgs.BookingFlow(), inputs)

    /**
     * Clears the acceptsCards flag set by the second test.
     */
    @After
    fun reset() = Billing.reset()

    private fun entered(card: CardInput) =
        CardEntry.update(Msg.CardInputChanged(card), CardEntry.initialUpd(deps.args).state).state

    private fun run(effect: Effekt<CardEntry.Deps, Msg>) =
        runBlocking { flow<Msg> { effect.getEffect().body(this, deps) }.toList() }

    @Test
    fun aCardPastItsExpiryIsRejectedWithoutCallingStripe() {
        // An expiry of 01/20 is already past, so it fails before any effect is made.
        val upd = CardEntry.update(Msg.AddCardClicked, entered(CardInput("4242424242424242", "01/20", "123")))

        assertEquals(Text.ResText(R.string.card_entry_invalid_expiry), upd.state.errorText)
        assertFalse(upd.state.isSaving)
        assertTrue(upd.effects.isEmpty())
    }

    @Test
    fun aCompleteCardGoesToStripeWhichRefusesItUnlessTheTestSetsIt() {
        val upd = CardEntry.update(Msg.AddCardClicked, entered(CardInput("4242 4242 4242 4242", "12/99", "123")))
        assertTrue(upd.state.isSaving)
        // Exactly one CreateCard effect must be produced.
        val create = upd.effects.filterIsInstance<CardEntry.Effects.CreateCard>().single()

        // The billing stand-in answers unpaid: the card is refused and the sheet says so.
        val refused = CardEntry.update(run(create).single(), upd.state)
        assertEquals(Text.ResText(R.string.card_entry_card_refused), refused.state.errorText)
        assertNull(refused.state.cardAdded)
        val told = refused.effects.filterIsInstance<CardEntry.Effects.NotifyParent>().single().input
        // Even on a refusal the parent is told, and its Lce has no error.
        assertNull((told as BookingConfirm.Input.PaymentMethodCreation).paymentMethodLce.error)

        Billing.acceptsCards = true
        // The same effect runs again after the flag is set, and is applied to the same saving
        // state.
        val added = CardEntry.update(run(create).single(), upd.state)
        assertTrue(added.state.isAdding)
        val made = added.effects.filterIsInstance<CardEntry.Effects.NotifyParent>().single().input
        // The card info keeps the last four digits of the number entered.
        assertEquals("4242", (made as BookingConfirm.Input.PaymentMethodCreation).cardInfo.last4)
        assertTrue(made.paymentMethodLce.data != null)
    }
}
