/*
 * Runs the add-card sheet as a message loop. CardInputChanged keeps the widget's latest input, and
 * AddCardClicked validates that input and starts CreateCard. CreateCard asks Billing for a card
 * payment method and answers with CardCreated. State changes only through the copies update
 * returns, and the effects receive Deps when they run. When the booking flow opened the sheet,
 * loading is IN_PARENT, and the confirm screen's inputs get a loading PaymentMethodCreation
 * alongside CreateCard, then a finished one when CardCreated arrives.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.card_entry

import com.privovik.billing.Billing
import com.privovik.common.data.payment.cards.PaymentCardResponse
import com.privovik.common.data.payment.cards.StripeCardInfo
import com.privovik.common.event.Event
import com.privovik.common.trymonad.Lce
import com.privovik.common.trymonad.Try
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.data.CardEntryArgs
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm
import com.stripe.android.view.CardInput

/**
 * Entering a new card: Stripe makes a payment method of it, which the confirm screen gets when
 * the sheet was opened from the booking flow.
 */
object CardEntry {
    /**
     * confirmInputs is the booking flow's confirm screen, null for a stand-alone sheet.
     */
    class Deps(val args: CardEntryArgs, val confirmInputs: BookingConfirm.Inputs?)

    /**
     * Where a save shows its progress: on the sheet's button, or on the screen below, the sheet
     * hidden meanwhile.
     */
    enum class Loading { IN_MODAL, IN_PARENT }

    /**
     * card holds the latest widget input and is null until the first change. isSaving is true from
     * an accepted AddCardClicked until CardCreated, and addCard ignores clicks in between.
     */
    data class State(
        val cardEntryArgs: CardEntryArgs,
        val loading: Loading,
        val card: CardInput? = null,
        val errorText: Text? = null,
        val isSaving: Boolean = false,
        val isAdding: Boolean = false,
        val setAsDefault: Boolean = false,
        val cardInfo: Event<CardInput>? = null,
        val cardAdded: Event<Unit>? = null,
    ) {
        /**
         * False while no card has been entered, since a null isCvcValid is not equal to true.
         */
        val cvcIsValid: Boolean get() = card?.isCvcValid == true
    }

    sealed class Msg {
        data class CardInputChanged(val input: CardInput) : Msg()
        data object AddCardClicked : Msg()
        data class SetAsDefaultChanged(val isChecked: Boolean) : Msg()
        data class CardCreated(val result: Try<PaymentMethod.StripeCard>) : Msg()
    }

    object Effects {
        /**
         * Billing answers a null id for a refused card. Throwing inside the Try block keeps that
         * case from becoming a StripeCard, and update then shows the refused-card text.
         */
        data class CreateCard(val card: CardInput) : Effekt<Deps, Msg> by Effekt.single({
            Msg.CardCreated(Try {
                val id = Billing.createCardPaymentMethod(card.digits, card.expMonth!!, card.expYear!!, card.cvc)
                PaymentMethod.StripeCard(id ?: throw IllegalStateException("The card was refused"))
            })
        })

        /**
         * With a stand-alone sheet confirmInputs is null, so nothing is emitted.
         */
        data class NotifyParent(val input: BookingConfirm.Input) : Effekt<Deps, Msg> by Effekt.fireAndForget({
            it.confirmInputs?.emit(input)
        })
    }

    /**
     * BookingFlow args show progress in the parent and StandAlone args in the sheet; no effect
     * runs at start.
     */
    fun initialUpd(args: CardEntryArgs): Upd<State, Effekt<Deps, Msg>> =
        withEffects(State(args, if (args is CardEntryArgs.BookingFlow) Loading.IN_PARENT else Loading.IN_MODAL), emptySet())

    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.CardInputChanged -> withEffects(state.copy(card = msg.input, errorText = null), emptySet())
        is Msg.SetAsDefaultChanged -> withEffects(state.copy(setAsDefault = msg.isChecked), emptySet())
        is Msg.AddCardClicked -> addCard(state)
        is Msg.CardCreated -> {
            // Anything other than a Try.Success, a refusal included, leaves card null.
            val card = (msg.result as? Try.Success)?.value
            // isSaving is cleared on either outcome, while cardAdded gets a fresh Event only when
            // a card was made.
            val saved = state.copy(isSaving = false, isAdding = card != null, cardAdded = card?.let { Event(Unit) })
            // Lce takes error, data and loading in that order, so a refusal sends no error and no
            // data. The confirm screen then clears its card in creation without an alert, while
            // this sheet shows its own error text.
            val created = Lce(null, card, false)
            withEffects(
                if (card == null) saved.copy(errorText = Text.ResText(R.string.card_entry_card_refused)) else saved,
                listOfNotNull(state.card?.takeIf { state.loading == Loading.IN_PARENT }?.let { parentCreation(state, created, it) }),
            )
        }
    }

    /**
     * An incomplete or invalid card is not sent: the first field at fault is named instead.
     */
    private fun addCard(state: State): Upd<State, Effekt<Deps, Msg>> {
        // A click while CreateCard is running changes nothing.
        if (state.isSaving) return withEffects(state, emptySet())
        // A sheet with no input yet goes through the same checks with empty fields.
        val card = state.card ?: CardInput("", "", "")
        // Checks run number, then expiry, then CVC, and only the first failure is reported: an
        // input with a bad number and a bad CVC shows just the number error.
        val error = when {
            !card.isNumberValid -> R.string.card_entry_invalid_number
            !card.isExpiryValid() -> R.string.card_entry_invalid_expiry
            !card.isCvcValid -> R.string.card_entry_invalid_cvc
            else -> null
        }
        // A failed check starts no effect and leaves isSaving false.
        if (error != null) return withEffects(state.copy(errorText = Text.ResText(error)), emptySet())
        val saving = state.copy(isSaving = true, errorText = null)
        return if (state.loading == Loading.IN_PARENT) {
            // The parent's loading notice is listed before CreateCard, so the confirm screen can
            // hold the card as in creation while Billing runs.
            withEffects(saving, listOf(parentCreation(state, Lce.loading(), card), Effects.CreateCard(card)))
        } else {
            withEffect(saving, Effects.CreateCard(card))
        }
    }

    /**
     * Brand is carried over by enum name, so each Stripe brand name must also exist in
     * PaymentCardResponse's Brand, or valueOf throws. The last value is true only for BookingFlow
     * args with isCardRequired set.
     */
    private fun parentCreation(state: State, paymentMethod: Lce<PaymentMethod>, card: CardInput) = Effects.NotifyParent(
        BookingConfirm.Input.PaymentMethodCreation(
            paymentMethod,
            StripeCardInfo(PaymentCardResponse.Details.Brand.valueOf(card.brand.name), card.last4),
            (state.cardEntryArgs as? CardEntryArgs.BookingFlow)?.isCardRequired == true,
        )
    )
}
