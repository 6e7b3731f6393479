/*
 * Drives the booking confirm screen as a message loop. initialUpd subscribes to inputs from other
 * screens, to the current customer and to activity results, and checks whether Google Pay is
 * ready. update turns each Msg into a new State plus effects, and routes HandleInput messages from
 * the card entry and promo screens through handleInput. Booking goes through book, then confirm,
 * then onConfirmationSucceeded; Google Pay first goes out through PayWithGoogle and comes back as
 * GooglePayResult. The top-level effect functions build suspend lambdas that receive Deps when run
 * and give one Msg, a Flow of them, or nothing.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.main

import com.privovik.alerts.AlertEffects
import com.privovik.alerts.data.AlertType
import com.privovik.common.trymonad.Lce
import com.privovik.common.trymonad.Try
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.GooglePayService
import com.privovik.squire.data.features.appointments.PromoOrGift
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm.Deps
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm.Effects
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm.Input
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm.Msg
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm.Output
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm.State
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm.TopRightAction
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm.YourInformation
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.ContactInformation
import com.privovik.squire.screens.booking_flow_v3.confirm.main.data.BookingConfirmArgs
import com.privovik.squire.screens.booking_flow_v3.confirm.taxes_and_fees.data.TaxesAndFeesArgs
import com.privovik.squire.screens.booking_flow_v3.promo.BookingPromoCode
import com.privovik.squire.screens.booking_flow_v3.promo.BookingPromoCodeFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * The id a payment method's row is clicked with; CREDIT_DEBIT_CARD is the row that adds a card.
 */
fun PaymentMethod.itemId(): String = when (this) {
    is PaymentMethod.GooglePay -> BookingConfirm.Item.GOOGLE_PAY.name
    is PaymentMethod.PaymentCard -> cardId
    is PaymentMethod.StripeCard -> token
    is PaymentMethod.PayInPerson -> PAY_IN_PERSON_ID
}

/**
 * Row id for paying in person, matched against clicked ids through itemId.
 */
const val PAY_IN_PERSON_ID = "PAY_IN_PERSON"

/**
 * The screen starts loading the customer, their cards and whether Google Pay can pay; the
 * payment method the booking already has stays selected.
 */
fun BookingConfirm.initialUpd(args: BookingConfirmArgs): Upd<State, Effekt<Deps, Msg>> = withEffects(
    State(
        initialLoading = true,
        bookingInfo = args.bookingInfo,
        paymentMethodsInfo = State.PaymentMethodsInfo(
            selectedPaymentMethod = args.bookingInfo.paymentMethod,
            reservationMode = args.bookingInfo.orderSelection.getReservationMode(),
        ),
    ),
    setOf(
        Effects.SubscribeToInputs,
        Effects.SubscribeToCustomerInformationUpdates,
        Effects.SubscribeToActivityResult,
        Effects.CheckGooglePayAvailability,
    ),
)

/**
 * Branches that change the customer, cards, payment selection, contact details or cart pass their
 * new state through refreshButtonState before returning it.
 */
fun BookingConfirm.update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
    is Msg.CustomerResult -> {
        // A missing customer gets an empty new-contact form, and cards are loaded only for an
        // existing customer's id.
        val information = msg.customer?.let { YourInformation.Existed(it) } ?: YourInformation.New(ContactInformation.State())
        withEffects(
            refreshButtonState(state.copy(initialLoading = false, yourInformation = information)),
            listOfNotNull(msg.customer?.let { Effects.LoadPaymentCards(it.id) }),
        )
    }
    is Msg.PaymentCardsResult -> withEffects(
        refreshButtonState(
            state.copy(
                paymentMethodsInfo = state.paymentMethodsInfo.copy(
                    paymentCards = msg.result.data ?: state.paymentMethodsInfo.paymentCards,
                    paymentCardsLoading = msg.result.isLoading,
                )
            )
        ),
        emptySet(),
    )
    is Msg.GooglePayAvailabilityResult -> withEffects(
        refreshButtonState(state.copy(paymentMethodsInfo = state.paymentMethodsInfo.copy(googlePayAvailable = msg.isAvailable))),
        emptySet(),
    )
    is Msg.OnPaymentMethodClicked -> when (msg.paymentMethodId) {
        // Branches are tried in order: the add-card row, then the row of the method already
        // selected, which clears the selection, then any offered method with the clicked id. An
        // unknown id changes nothing. The add-card row passes the customer id only when
        // yourInformation is Existed, and null otherwise.
        BookingConfirm.Item.CREDIT_DEBIT_CARD.name ->
            withEffect(state, Effects.NotifyParent(Output.CreateNewCreditCard((state.yourInformation as? YourInformation.Existed)?.customer?.id)))
        // The selected method's row, the only one shown, is tapped to choose again.
        state.paymentMethodsInfo.selectedPaymentMethod?.itemId() -> selectPaymentMethod(state, null)
        else -> state.paymentMethodsInfo.getPaymentMethods().firstOrNull { it.itemId() == msg.paymentMethodId }
            ?.let { selectPaymentMethod(state, it) }
            ?: withEffects(state, emptySet())
    }
    is Msg.OnBookClicked -> book(state)
    is Msg.GooglePayResult -> when (val result = msg.result) {
        is GooglePayService.Result.Paid -> confirm(state.copy(topRightAction = TopRightAction.Close), PaymentMethod.GooglePay(result.token))
        // Unpaid: the customer is told and stays on the screen, with every method offered again.
        is GooglePayService.Result.NotPaid -> withEffect(
            refreshButtonState(
                state.copy(
                    childLoading = false,
                    topRightAction = TopRightAction.Close,
                    paymentMethodsInfo = state.paymentMethodsInfo.copy(selectedPaymentMethod = null),
                )
            ),
            AlertEffects.ShowAlert(Text.ResText(R.string.booking_confirm_google_pay_unpaid), AlertType.Error) { alertShowerInputs },
        )
    }
    is Msg.BookingInfoResult -> when (val result = msg.bookingInfoResult) {
        is Try.Success -> withEffect(
            refreshButtonState(state.copy(bookingInfo = result.value, childLoading = false)),
            Effects.NotifyParent(Output.CartUpdated(result.value)),
        )
        is Try.Failure -> withEffect(
            refreshButtonState(state.copy(childLoading = false)),
            AlertEffects.ShowError(result.error) { alertShowerInputs },
        )
    }
    is Msg.ChangeTopRightAction -> withEffects(state.copy(topRightAction = msg.topRightAction), emptySet())
    is Msg.OnContactInformationPropertyChanged -> {
        // Only New and ExistedMissingInfo forms take edits; any other information is kept as it
        // is.
        val information = when (val information = state.yourInformation) {
            is YourInformation.New -> YourInformation.New(ContactInformation.update(msg.msg, information.state))
            is YourInformation.ExistedMissingInfo ->
                information.copy(newState = ContactInformation.update(msg.msg, information.newState))
            else -> information
        }
        withEffects(refreshButtonState(state.copy(yourInformation = information)), emptySet())
    }
    is Msg.OnBackClicked, Msg.OnScreenDismissed -> withEffect(state, Effects.NotifyParent(Output.BackToPreviousScreen))
    is Msg.OnPromoOrGiftCardDeleted -> {
        // A deleted id equal to the gift card drops the gift card, and any other id drops the
        // promo code. With gift card G1 and promo P1, deleting G1 leaves P1 and deleting P1 leaves
        // G1.
        val selection = state.bookingInfo.orderSelection
        val bookingInfo = state.bookingInfo.copy(
            orderSelection = if (selection.giftCard == msg.itemId) selection.copy(giftCard = null) else selection.copy(promoCode = null)
        )
        // state.bookingInfo keeps the old selection until BookingInfoResult brings the refreshed
        // cart, and that message clears childLoading on success or failure.
        withEffect(refreshButtonState(state.copy(childLoading = true)), Effects.RefreshCart(bookingInfo))
    }
    is Msg.OnTaxesAndFeesClicked -> state.bookingInfo.priceInformation
        ?.let { price ->
            withEffect(state, NavigationEffects.NavigateTo(Screens.BookingV3.TaxesAndFees(TaxesAndFeesArgs(price.baseTax, price.baseFee)), false) { router })
        }
        ?: withEffects(state, emptySet())
    // The promo code sheet opens over the screen; the contact details modal is not written.
    is Msg.OnAddCodeClicked -> withEffect(state, NavigationEffects.NavigateTo(FragmentScreen { BookingPromoCodeFragment() }, false) { router })
    is Msg.OnContactCardClicked -> withEffects(state, emptySet())
    is Msg.ApplyPromoOrGiftCardResult -> applyPromoResult(state, msg)
    is Msg.HandleInput -> handleInput(state, msg.input)
}

/**
 * Handles what other screens send through the inputs flow. A customer update with data reruns the
 * CustomerResult branch; without data it only mirrors the loading flag into childLoading.
 */
private fun BookingConfirm.handleInput(state: State, input: Input): Upd<State, Effekt<Deps, Msg>> = when (input) {
    is Input.CreateNewCreditCard ->
        withEffect(state, Effects.NotifyParent(Output.CreateNewCreditCard((state.yourInformation as? YourInformation.Existed)?.customer?.id)))
    is Input.PaymentMethodSelected -> selectPaymentMethod(state, input.paymentMethod)
    is Input.EditStripeCard -> selectPaymentMethod(state, input.stripeCardMethod)
    is Input.CustomerUpdate -> input.customerLce.data
        ?.let { update(Msg.CustomerResult(it), state) }
        ?: withEffects(state.copy(childLoading = input.customerLce.isLoading), emptySet())
    is Input.PaymentMethodCreation -> {
        val lce = input.paymentMethodLce
        val info = state.paymentMethodsInfo
        val card = lce.data as? PaymentMethod.StripeCard
        // Order matters here. A loading creation only records the card in cardInCreation, a
        // StripeCard result adds and selects the card, and anything else clears cardInCreation,
        // with an alert only when the Lce carries an error. A refusal from the card entry arrives
        // with no error, so no alert is shown.
        when {
            lce.isLoading -> withEffects(
                refreshButtonState(state.copy(paymentMethodsInfo = info.copy(cardInCreation = input.cardInfo))),
                emptySet(),
            )
            card != null -> {
                // An edited card takes the place of the one it replaces.
                val cards = info.stripeCards.filter { it != input.stripeCardMethodToEdit } + card
                // Example: with cards A and B, editing B and creating C gives A and C with C
                // selected; with nothing to edit, the result is A, B and C.
                val created = refreshButtonState(
                    state.copy(paymentMethodsInfo = info.copy(cardInCreation = null, stripeCards = cards, selectedPaymentMethod = card))
                )
                // Booking directly still goes through book, so nothing happens unless the button
                // is enabled and toCustomerInfo gives a value.
                if (input.shouldBookDirectly) book(created) else withEffects(created, emptySet())
            }
            else -> withEffects(
                refreshButtonState(state.copy(paymentMethodsInfo = info.copy(cardInCreation = null))),
                listOfNotNull(lce.error?.let { AlertEffects.ShowError<Deps, Msg>(it) { alertShowerInputs } }),
            )
        }
    }
    is Input.ApplyPromoCode -> withEffects(
        refreshButtonState(state.copy(childLoading = true, topRightAction = TopRightAction.Loading)),
        setOf(Effects.ApplyCode(state, input.promoCode)),
    )
    is Input.BackFromBookingProcessing -> withEffects(state.copy(fullscreen = false), emptySet())
}

/**
 * A null method clears the selection.
 */
private fun BookingConfirm.selectPaymentMethod(state: State, paymentMethod: PaymentMethod?): Upd<State, Effekt<Deps, Msg>> = withEffects(
    refreshButtonState(state.copy(paymentMethodsInfo = state.paymentMethodsInfo.copy(selectedPaymentMethod = paymentMethod))),
    emptySet(),
)

/**
 * Google Pay asks its sheet for the payment first; every other method confirms at once, and with
 * no method to offer the customer pays in person.
 */
private fun BookingConfirm.book(state: State): Upd<State, Effekt<Deps, Msg>> {
    // book changes nothing unless the button is enabled and the contact details convert to
    // customer info.
    val customerInfo = toCustomerInfo(state.yourInformation)
    if (!state.bookButtonEnabled || customerInfo == null) return withEffects(state, emptySet())
    // With no method selected, the booking is confirmed as paid in person.
    return when (val method = state.paymentMethodsInfo.selectedPaymentMethod) {
        is PaymentMethod.GooglePay -> withEffect(state.copy(childLoading = true, topRightAction = TopRightAction.Loading), Effects.PayWithGoogle)
        else -> confirm(state, method ?: PaymentMethod.PayInPerson())
    }
}

/**
 * A paid Google Pay result reaches this point directly, so customer info is checked again here.
 * childLoading is cleared before onConfirmationSucceeded gets the ConfirmationSucceeded output.
 */
private fun BookingConfirm.confirm(state: State, paymentMethod: PaymentMethod): Upd<State, Effekt<Deps, Msg>> {
    val customerInfo = toCustomerInfo(state.yourInformation) ?: return withEffects(state, emptySet())
    return onConfirmationSucceeded(state.copy(childLoading = false), Output.ConfirmationSucceeded(customerInfo, paymentMethod))
}

/**
 * Delivers one output to the parent listener held in Deps.
 */
fun notifyParentEffect(output: Output): suspend (Deps) -> Unit = { deps -> deps.parentListener.onOutput(output) }

/**
 * Only GooglePayService.Result values among the activity results become messages; others are
 * dropped.
 */
fun subscribeToActivityResultEffect(): suspend (Deps) -> Flow<Msg> = { deps ->
    deps.activityResult.results.filterIsInstance<GooglePayService.Result>().map { Msg.GooglePayResult(it) }
}

/**
 * Pays the booking's total; without a price yet there is nothing to pay.
 */
fun payWithGoogleEffect(): suspend (Deps) -> Unit = { deps ->
    deps.args.bookingInfo.priceInformation?.total?.let { deps.googlePayService.requestPayment(it, deps.activityResult) }
}

/**
 * Wraps the service's readiness answer in a message.
 */
fun checkGooglePayAvailabilityEffect(): suspend (Deps) -> Msg = { deps -> Msg.GooglePayAvailabilityResult(deps.googlePayService.isReadyToPay()) }

/**
 * Each input from another screen becomes a HandleInput message.
 */
fun subscribeToInputsEffect(): suspend (Deps) -> Flow<Msg> = { deps -> deps.inputs.map { Msg.HandleInput(it) } }

/**
 * Emits a single message with the current customer, which may be null.
 */
fun subscribeToCustomerInformationUpdatesEffect(): suspend (Deps) -> Flow<Msg> = { deps ->
    flow { emit(Msg.CustomerResult(deps.currentCustomerV3Repository.currentCustomer())) }
}

/**
 * restrictMinimumLoadingTime keeps the loading shown for at least half a second.
 */
fun refreshCartEffect(bookingInfo: BookingInfo, restrictMinimumLoadingTime: Boolean): suspend (Deps) -> Msg = { deps ->
    val started = System.currentTimeMillis()
    val result = deps.cartRepository.updateCart(bookingInfo)
    if (restrictMinimumLoadingTime) delay((500L - (System.currentTimeMillis() - started)).coerceAtLeast(0L))
    Msg.BookingInfoResult(
        when (result) {
            is Try.Success -> Try.Success(
                bookingInfo.copy(
                    orderSelection = BookingFlow.applyCartInfo(bookingInfo.orderSelection, result.value),
                    priceInformation = result.value.priceInformation,
                    cartInfo = result.value,
                )
            )
            is Try.Failure -> result
        }
    )
}

/**
 * The parameter named delay hides the kotlinx delay function, hence the full name. After waiting
 * that many milliseconds, the top-right action is switched.
 */
fun changeTopRightActionEffect(delay: Long, topRightAction: TopRightAction): suspend (Deps) -> Msg = {
    kotlinx.coroutines.delay(delay)
    Msg.ChangeTopRightAction(topRightAction)
}

/**
 * A code the shop knows as a promo is applied as one; any other is tried as a gift card.
 */
fun applyCodeEffect(state: State, code: String): suspend (Deps) -> Msg = { deps ->
    val selection = state.bookingInfo.orderSelection
    when (val promo = deps.cartRepository.updateCart(state.bookingInfo.copy(orderSelection = selection.copy(promoCode = code)))) {
        is Try.Success -> Msg.ApplyPromoOrGiftCardResult.Success(promo.value, PromoOrGift.PromoCode(code))
        is Try.Failure -> when (val gift = deps.cartRepository.updateCart(state.bookingInfo.copy(orderSelection = selection.copy(giftCard = code)))) {
            is Try.Success -> Msg.ApplyPromoOrGiftCardResult.Success(gift.value, PromoOrGift.GiftCard(code))
            is Try.Failure -> Msg.ApplyPromoOrGiftCardResult.ErrorWithCodeValidation(promo.error)
        }
    }
}

/**
 * Emits a loading result first, then the loaded cards or the failure.
 */
fun loadPaymentCardsEffect(customerId: String): suspend (Deps) -> Flow<Msg> = { deps ->
    flow {
        // Lce takes error, data and loading, so this is loading with no data, and
        // PaymentCardsResult keeps the cards already in state.
        emit(Msg.PaymentCardsResult(Lce(null, null, true)))
        // A failure carries its error with no data, so the earlier cards stay in state while the
        // loading flag turns off.
        emit(Msg.PaymentCardsResult(Try { deps.googlePayService.cardsOnFile(customerId) }.let {
            when (it) {
                is Try.Success -> Lce(null, it.value, false)
                is Try.Failure -> Lce(it.error, null, false)
            }
        }))
    }
}

/**
 * Passes an input on to the promo code screen's inputs.
 */
fun sendPromoCodeInputEffect(input: BookingPromoCode.Input): suspend (Deps) -> Unit = { deps -> deps.bookingPromoCodeInputs.emit(input) }
