/*
 * Defines the booking confirmation screen as an update loop: its dependencies, the inputs other
 * screens send in, the outputs it sends to its host, the messages it reacts to, its parcelable
 * state and its effects. Pure functions turn a state and a message result into a new State plus a
 * list of effects, such as alerts, parent notifications and promo-screen inputs.
 * refreshButtonState derives bookButtonEnabled from the loading flags, the contact information and
 * the payment info, so it has to be reapplied after any change to those fields. State and its
 * nested types are written to a Parcel by hand, and each reader must consume fields in exactly the
 * order its writer produced them.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.main

import androidx.core.os.BundleCompat
import com.privovik.common.utils.FragmentArgumentDelegate
import toothpick.Scope
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock

import com.privovik.alerts.AlertEffects
import com.privovik.alerts.AlertShower
import com.privovik.alerts.data.AlertType
import com.privovik.common.data.payment.cards.PaymentCard
import com.privovik.common.data.payment.cards.StripeCardInfo
import com.privovik.common.event.Event
import com.privovik.common.event.ParcelableUnit
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.trymonad.Lce
import com.privovik.common.trymonad.Try
import com.privovik.mvu.v2.CanBeThrottledByTimestamp
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.android.main.ActivityResultProvider
import com.privovik.squire.data.GooglePayService
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.appointments.PromoOrGift
import com.privovik.squire.data.features.booking.ReservationMode
import com.privovik.squire.data.features.cart.CartInfo
import com.privovik.squire.data.features.cart.CartRepository
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.customers.Customer
import com.privovik.squire.data.features.customers.CustomersRepository
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.CurrentScreenInput
import com.privovik.squire.screens.booking_flow_v3.booking.data.CustomerInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.ContactInformation
import com.privovik.squire.screens.booking_flow_v3.confirm.main.data.BookingConfirmArgs
import com.privovik.squire.screens.booking_flow_v3.promo.BookingPromoCode
import com.github.terrakok.cicerone.Router

import java.util.ArrayList

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.parcelize.parcelableCreator

object BookingConfirm {

    /**
     * Holds everything the screen's effects need. The primary constructor is injectable, while the
     * fragment constructor builds the same set by hand and throws on its non-null assertion if the
     * arguments bundle has no BookingInfo under FragmentArgumentDelegate.ARGS_KEY.
     */
    class Deps @Inject constructor(
        val args: BookingConfirmArgs,
        val router: Router,
        val inputs: Inputs,
        val currentCustomerV3Repository: CurrentCustomerV3Repository,
        val customersRepository: CustomersRepository,
        val cartRepository: CartRepository,
        appointmentsRepository: AppointmentsRepository,
        val errorDelegate: ErrorDelegate,
        val alertShowerInputs: AlertShower.Inputs,
        val googlePayService: GooglePayService,
        val activityResult: ActivityResultProvider,
        currentScreenInput: CurrentScreenInput,
        val parentListener: ParentListener,
        val configProvider: ConfigProvider,
        val bookingPromoCodeInputs: BookingPromoCode.Inputs,
    ) {
        /**
         * The screen's deps from the scope its fragment opens under, for the booking the fragment
         * was opened with.
         */
        constructor(fragment: BookingConfirmFragment) : this(
            fragment.scopeProvider(),
            BookingConfirmArgs(BundleCompat.getParcelable(fragment.requireArguments(), FragmentArgumentDelegate.ARGS_KEY, BookingInfo::class.java)!!),
        )

        /**
         * Arguments are passed by position, so their order must follow the primary constructor
         * exactly. ErrorDelegate, GooglePayService and ActivityResultProvider are created fresh
         * for each Deps instead of being taken from the scope like the rest.
         */
        private constructor(scope: Scope, args: BookingConfirmArgs) : this(
            args, scope.getInstance(Router::class.java), scope.getInstance(Inputs::class.java),
            scope.getInstance(CurrentCustomerV3Repository::class.java), scope.getInstance(CustomersRepository::class.java),
            scope.getInstance(CartRepository::class.java), scope.getInstance(AppointmentsRepository::class.java), ErrorDelegate(),
            scope.getInstance(AlertShower.Inputs::class.java), GooglePayService(), ActivityResultProvider(),
            scope.getInstance(CurrentScreenInput::class.java), scope.getInstance(ParentListener::class.java),
            scope.getInstance(ConfigProvider::class.java), scope.getInstance(BookingPromoCode.Inputs::class.java),
        )
    }

    /**
     * A shared flow built with default settings, so it has no replay: a value emitted while
     * nothing is collecting is not kept for a later collector.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    /**
     * The host flow receives this screen's Output values through onOutput; the NotifyParent effect
     * carries the Output to deliver.
     */
    interface ParentListener {
        fun onOutput(output: Output)
    }

    /**
     * Results the screen hands upward. CartUpdated carries the whole updated BookingInfo so the
     * host can replace its copy.
     */
    sealed class Output {
        object BackToPreviousScreen : Output()
        data class ConfirmationSucceeded(val customerInfo: CustomerInfo, val paymentMethod: PaymentMethod) :
            Output()

        data class CartUpdated(val bookingInfo: BookingInfo) : Output()
        data class CreateNewCreditCard(val customerId: String?) : Output()
        data class ConfirmationInProgressWithNewPaymentMethod(
            val customerInfo: CustomerInfo,
            val paymentMethodLce: Lce<PaymentMethod>,
        ) : Output()
    }

    /**
     * Events that reach the screen from outside through Inputs rather than from its own views.
     * Msg.HandleInput is the wrapper that puts one into the message stream.
     */
    sealed class Input {
        object CreateNewCreditCard : Input()
        data class PaymentMethodSelected(val paymentMethod: PaymentMethod) : Input()
        data class EditStripeCard(val stripeCardMethod: PaymentMethod.StripeCard) : Input()
        data class CustomerUpdate(val customerLce: Lce<Customer>) : Input()
        data class PaymentMethodCreation(
            val paymentMethodLce: Lce<PaymentMethod>,
            val cardInfo: StripeCardInfo,
            val shouldBookDirectly: Boolean,
            val stripeCardMethodToEdit: PaymentMethod.StripeCard? = null,
        ) : Input()

        data class ApplyPromoCode(val promoCode: String) : Input()
        object BackFromBookingProcessing : Input()
    }

    /**
     * Everything the update step reacts to: effect results such as cards, cart, customer and
     * Google Pay results, wrapped Inputs, and view events.
     */
    sealed class Msg {
        data class PaymentCardsResult(val result: Lce<List<PaymentCard>>) : Msg()
        data class BookingInfoResult(val bookingInfoResult: Try<BookingInfo>) : Msg()
        data class CustomerResult(val customer: Customer?) : Msg()
        data class GooglePayAvailabilityResult(val isAvailable: Boolean) : Msg()
        data class HandleInput(val input: Input) : Msg()
        data class GooglePayResult(val result: GooglePayService.Result) : Msg()
        data class ChangeTopRightAction(val topRightAction: TopRightAction) : Msg()
        data class OnContactInformationPropertyChanged(val msg: ContactInformation.Msg) : Msg()
        /**
         * Each message that implements CanBeThrottledByTimestamp stamps createdAt with
         * elapsedRealtime, a monotonic clock counted from boot that changes to the wall clock do
         * not move. Because createdAt is a constructor property, two taps produce unequal data
         * objects even when every other field matches.
         */
        data class OnBackClicked(override val createdAt: Long = SystemClock.elapsedRealtime()) : Msg(),
            CanBeThrottledByTimestamp

        data class OnPaymentMethodClicked(
            val paymentMethodId: String,
            override val createdAt: Long = SystemClock.elapsedRealtime(),
        ) : Msg(), CanBeThrottledByTimestamp

        data class OnPromoOrGiftCardDeleted(
            val itemId: String,
            override val createdAt: Long = SystemClock.elapsedRealtime(),
        ) : Msg(), CanBeThrottledByTimestamp

        data class OnBookClicked(override val createdAt: Long = SystemClock.elapsedRealtime()) : Msg(),
            CanBeThrottledByTimestamp

        data class OnAddCodeClicked(override val createdAt: Long = SystemClock.elapsedRealtime()) : Msg(),
            CanBeThrottledByTimestamp

        data class OnContactCardClicked(override val createdAt: Long = SystemClock.elapsedRealtime()) : Msg(),
            CanBeThrottledByTimestamp

        data class OnTaxesAndFeesClicked(override val createdAt: Long = SystemClock.elapsedRealtime()) :
            Msg(), CanBeThrottledByTimestamp

        /**
         * The outcome of applying a code, handled by applyPromoResult. Success carries both the
         * updated cart and which kind of code was applied; the kind picks the alert text.
         */
        sealed class ApplyPromoOrGiftCardResult : Msg() {
            data class ErrorWithCodeValidation(val error: Throwable) : ApplyPromoOrGiftCardResult()
            data class Success(val cartInfo: CartInfo, val promoOrGift: PromoOrGift) :
                ApplyPromoOrGiftCardResult()
        }

        object OnScreenDismissed : Msg()
    }

    /**
     * The screen's whole UI state, written to a Parcel by hand. bookButtonEnabled is derived data
     * and is only correct after refreshButtonState has run on the current values.
     */
    data class State(
        val initialLoading: Boolean = false,
        val bookingInfo: BookingInfo,
        val yourInformation: YourInformation = YourInformation.Idle,
        val paymentMethodsInfo: PaymentMethodsInfo,
        val bookButtonEnabled: Boolean = false,
        val fullscreen: Boolean = false,
        val childLoading: Boolean = false,
        val topRightAction: TopRightAction = TopRightAction.Close,
        val dismissScreen: Event<ParcelableUnit>? = null,
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * Booleans are written as 1 or 0, and the nested BookingInfo and PaymentMethodsInfo are
         * written inline, without a class header. createFromParcel must read them back in this
         * same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (initialLoading) 1 else 0)
            bookingInfo.writeToParcel(dest, flags)
            dest.writeParcelable(yourInformation, flags)
            paymentMethodsInfo.writeToParcel(dest, flags)
            dest.writeInt(if (bookButtonEnabled) 1 else 0)
            dest.writeInt(if (fullscreen) 1 else 0)
            dest.writeInt(if (childLoading) 1 else 0)
            // The enum is stored by name, so renaming a constant breaks restoring any state saved
            // under the old name.
            dest.writeString(topRightAction.name)
            dest.writeParcelable(dismissScreen, flags)
        }

        /**
         * The companion is named CREATOR, which gives it the name the Parcelable machinery looks
         * for when it recreates the object.
         */
        companion object CREATOR : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel): State {
                return State(
                    parcel.readInt() != 0,
                    BookingInfo.CREATOR.createFromParcel(parcel),
                    parcel.readParcelable(State::class.java.classLoader)!!,
                    PaymentMethodsInfo.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    TopRightAction.valueOf(parcel.readString()!!),
                    parcel.readParcelable(State::class.java.classLoader),
                )
            }

            override fun newArray(size: Int): Array<State?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Payment options for the booking and which one the user has picked. paymentCards hold raw
         * PaymentCard records, while stripeCards are already PaymentMethod values.
         */
        data class PaymentMethodsInfo(
            val selectedPaymentMethod: PaymentMethod? = null,
            val cardInCreation: StripeCardInfo? = null,
            val stripeCards: List<PaymentMethod.StripeCard> = emptyList(),
            val paymentCards: List<PaymentCard> = emptyList(),
            val paymentCardsLoading: Boolean = false,
            val googlePayAvailable: Boolean = false,
            val reservationMode: ReservationMode = ReservationMode.ReservationForbidden,
        ) : Parcelable {

            /**
             * Builds a new list on each call, in a fixed order: Google Pay first if available,
             * then one entry per saved payment card, then the Stripe cards, then pay-in-person
             * last if reservation is allowed. For example, Google Pay available, two payment
             * cards, one Stripe card and reservation allowed gives five entries in that order.
             */
            fun getPaymentMethods(): ArrayList<PaymentMethod> {
                val paymentMethods = arrayListOf<PaymentMethod>()
                if (googlePayAvailable) {
                    paymentMethods.add(PaymentMethod.GooglePay())
                }
                paymentMethods.addAll(paymentCards.map { paymentCard -> PaymentMethod.PaymentCard(paymentCard.id) })
                paymentMethods.addAll(stripeCards)
                if (reservationMode.isReservationAllowed) {
                    paymentMethods.add(PaymentMethod.PayInPerson())
                }
                return paymentMethods
            }

            fun isReadyToBook(): Boolean {
                // Booking is ready either when a method is selected or when there is nothing to
                // select. With Google Pay unavailable, no cards and reservation forbidden, the
                // list is empty, so this is true even while selectedPaymentMethod is null.
                return selectedPaymentMethod != null || getPaymentMethods().isEmpty()
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeParcelable(selectedPaymentMethod, flags)
                dest.writeParcelable(cardInCreation, flags)
                // The two lists use different encodings. Stripe cards are written inline with no
                // class header, while payment cards go through writeParcelable, which includes the
                // class name. Each list must stay paired with the matching reader in
                // createFromParcel.
                dest.writeInt(stripeCards.size)
                stripeCards.forEach {
                    it.writeToParcel(dest, flags)
                }
                dest.writeInt(paymentCards.size)
                paymentCards.forEach {
                    dest.writeParcelable(it, flags)
                }
                dest.writeInt(if (paymentCardsLoading) 1 else 0)
                dest.writeInt(if (googlePayAvailable) 1 else 0)
                dest.writeParcelable(reservationMode, flags)
            }

            companion object CREATOR : Parcelable.Creator<PaymentMethodsInfo> {
                /**
                 * Mirrors writeToParcel field by field. Each list length is read first, and List
                 * calls its builder that many times, in order, on the same parcel.
                 */
                override fun createFromParcel(parcel: Parcel): PaymentMethodsInfo {
                    return PaymentMethodsInfo(
                        parcel.readParcelable(PaymentMethodsInfo::class.java.classLoader),
                        parcel.readParcelable(PaymentMethodsInfo::class.java.classLoader),
                        List(parcel.readInt()) { parcelableCreator<PaymentMethod.StripeCard>().createFromParcel(parcel) },
                        List(parcel.readInt()) { parcel.readParcelable(PaymentMethodsInfo::class.java.classLoader)!! },
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readParcelable(PaymentMethodsInfo::class.java.classLoader)!!,
                    )
                }

                override fun newArray(size: Int): Array<PaymentMethodsInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * How far the user's contact details have got: nothing yet, an existing customer, a new
     * customer's form, an existing customer being edited in a modal, or an existing customer whose
     * missing fields are being filled in.
     */
    sealed class YourInformation : Parcelable {

        object Idle : YourInformation() {

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // Idle has no data, but it writes a placeholder int so that its reader has a
                // matching value to consume.
                dest.writeInt(1)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Idle> = object : Parcelable.Creator<Idle> {
                override fun createFromParcel(parcel: Parcel): Idle {
                    // Reads and discards the placeholder so the parcel position stays aligned,
                    // then returns the single Idle instance.
                    parcel.readInt()
                    return Idle
                }

                override fun newArray(size: Int): Array<Idle?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class Existed(val customer: Customer) : YourInformation() {

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // The Customer is written inline, so Customer.CREATOR reads it back directly.
                customer.writeToParcel(dest, flags)
            }

            companion object CREATOR : Parcelable.Creator<Existed> {
                override fun createFromParcel(parcel: Parcel): Existed {
                    return Existed(Customer.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<Existed?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class New(val state: ContactInformation.State) : YourInformation() {

            /**
             * stateFlag is copied from state when the object is constructed. It is not parceled,
             * because the constructor runs again on restore and recomputes it. refreshButtonState
             * reads it as the form's validity.
             */
            val stateFlag: Boolean = state.stateFlag

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                state.writeToParcel(dest, flags)
            }

            companion object CREATOR : Parcelable.Creator<New> {
                override fun createFromParcel(parcel: Parcel): New {
                    return New(parcelableCreator<ContactInformation.State>().createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<New?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * The real customer is written before the temporary one, and createFromParcel reads them
         * back in that same order.
         */
        data class ExistedUpdatingInModal(val realCustomer: Customer, val tempCustomer: Customer) :
            YourInformation() {

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                realCustomer.writeToParcel(dest, flags)
                tempCustomer.writeToParcel(dest, flags)
            }

            companion object CREATOR : Parcelable.Creator<ExistedUpdatingInModal> {
                override fun createFromParcel(parcel: Parcel): ExistedUpdatingInModal {
                    return ExistedUpdatingInModal(
                        Customer.CREATOR.createFromParcel(parcel),
                        Customer.CREATOR.createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<ExistedUpdatingInModal?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class ExistedMissingInfo(val customer: Customer, val newState: ContactInformation.State) :
            YourInformation() {
            /**
             * Recomputed from newState on construction, just like New.stateFlag.
             * refreshButtonState uses it to decide whether the filled-in information allows
             * booking.
             */
            val newStateFlag: Boolean = newState.stateFlag

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                customer.writeToParcel(dest, flags)
                newState.writeToParcel(dest, flags)
            }

            companion object CREATOR : Parcelable.Creator<ExistedMissingInfo> {
                override fun createFromParcel(parcel: Parcel): ExistedMissingInfo {
                    return ExistedMissingInfo(
                        Customer.CREATOR.createFromParcel(parcel),
                        parcelableCreator<ContactInformation.State>().createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<ExistedMissingInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The icon state of the top-right corner, parceled by its name. A successful code shows
     * Success, then goes back to Close through a delayed ChangeTopRightAction effect.
     */
    enum class TopRightAction {
        Close,
        Loading,
        Success,
    }

    enum class Item {
        GOOGLE_PAY,
        CREDIT_DEBIT_CARD,
        CARD_IN_CREATION,
        SHOP_INFO,
        SUMMARY_ADD_CODE,
        BOOK,
        PROMO_CODE,
        GIFT_CARD,
        TAXES_AND_FEES,
    }

    /**
     * The when is used as an expression over a sealed class, so adding a new YourInformation
     * subtype will not compile until it is handled here.
     */
    fun toCustomerInfo(yourInformation: YourInformation): CustomerInfo? {
        return when (yourInformation) {
            is YourInformation.Existed -> {
                CustomerInfo.ExistingCustomer(yourInformation.customer)
            }
            is YourInformation.New -> CustomerInfo.NewCustomer(yourInformation.state)
            is YourInformation.ExistedMissingInfo -> {
                CustomerInfo.ExistingCustomerWithNewInfo(
                    yourInformation.customer,
                    yourInformation.newState
                )
            }
            is YourInformation.ExistedUpdatingInModal, YourInformation.Idle -> null
        }
    }

    /**
     * Returns a copy of state with only bookButtonEnabled recomputed. Every other field is taken
     * as given.
     */
    fun refreshButtonState(state: State): State {
        return with(state) {
            // Any loading flag, whether the screen's own, a child's or the booking's, keeps the
            // button off.
            val isButtonEnabled = !initialLoading && !childLoading && !bookingInfo.isLoading
            val informationEnabled = when (yourInformation) {
                is YourInformation.Existed ->
                    !yourInformation.customer.hasMissingInfo

                is YourInformation.New -> yourInformation.stateFlag
                is YourInformation.ExistedMissingInfo -> yourInformation.newStateFlag
                is YourInformation.ExistedUpdatingInModal, YourInformation.Idle -> false
            }
            // A new customer who picked Google Pay may book even without valid contact information
            val googlePaySelected = yourInformation is YourInformation.New &&
                paymentMethodsInfo.selectedPaymentMethod is PaymentMethod.GooglePay
            // Example: a New customer with stateFlag false who selected Google Pay, with nothing
            // loading, gets true, because the selection makes isReadyToBook true. An Existed
            // customer with hasMissingInfo true stays disabled whatever the payment, because the
            // Google Pay exception applies only to New.
            copy(
                bookButtonEnabled = isButtonEnabled && (informationEnabled || googlePaySelected) && paymentMethodsInfo.isReadyToBook()
            )
        }
    }

    /**
     * Each effect is a type that delegates to an Effekt built from its parameters. The data-class
     * effects compare equal when their parameters match.
     */
    object Effects {
        data class NotifyParent(val output: Output) : Effekt<Deps, Msg> by Effekt.fireAndForget(notifyParentEffect(output))

        object SubscribeToActivityResult : Effekt<Deps, Msg> by Effekt.withActivity().observe(subscribeToActivityResultEffect())

        object PayWithGoogle : Effekt<Deps, Msg> by Effekt.withActivity().launch(payWithGoogleEffect())

        object CheckGooglePayAvailability : Effekt<Deps, Msg> by Effekt.withActivity().query(checkGooglePayAvailabilityEffect())

        object SubscribeToInputs : Effekt<Deps, Msg> by Effekt.longRunning(subscribeToInputsEffect())

        object SubscribeToCustomerInformationUpdates :
            Effekt<Deps, Msg> by Effekt.longRunning(subscribeToCustomerInformationUpdatesEffect())

        data class RefreshCart(
            val bookingInfo: BookingInfo,
            val restrictMinimumLoadingTime: Boolean = false,
        ) : Effekt<Deps, Msg> by Effekt.restartable(refreshCartEffect(bookingInfo, restrictMinimumLoadingTime))

        /**
         * The constructor takes the action first, but changeTopRightActionEffect receives delay
         * first.
         */
        data class ChangeTopRightAction(
            val topRightAction: TopRightAction,
            val delay: Long,
        ) : Effekt<Deps, Msg> by Effekt.restartable(changeTopRightActionEffect(delay, topRightAction))

        /**
         * ApplyCode captures the State as it was when the effect was created, not any later state.
         */
        data class ApplyCode(val state: State, val code: String) : Effekt<Deps, Msg> by Effekt.restartable(
            applyCodeEffect(state, code)
        )

        data class LoadPaymentCards(val customerId: String) : Effekt<Deps, Msg> by Effekt.longRunning(
            loadPaymentCardsEffect(customerId)
        )

        data class SendPromoCodeInput(val input: BookingPromoCode.Input) : Effekt<Deps, Msg> by Effekt.fireAndForget(
            sendPromoCodeInputEffect(input)
        )
    }

    /**
     * Switches the screen to fullscreen and forwards the same Output to the parent. It does not
     * recompute the button.
     */
    fun onConfirmationSucceeded(state: State, msg: Output.ConfirmationSucceeded): Upd<State, Effekt<Deps, Msg>> {
        return withEffect(state.copy(fullscreen = true), Effects.NotifyParent(msg))
    }

    fun applyPromoResult(
        state: State,
        result: Msg.ApplyPromoOrGiftCardResult,
    ): Upd<State, Effekt<Deps, Msg>> {
        return when (result) {
            is Msg.ApplyPromoOrGiftCardResult.ErrorWithCodeValidation -> {
                // On a validation error, the shown total is cleared while the rest of
                // priceInformation is kept; the ?. leaves a null priceInformation as null. The
                // loading ends and the corner goes back to Close.
                val newState = state.copy(
                    bookingInfo = state.bookingInfo.copy(
                        priceInformation = state.bookingInfo.priceInformation?.copy(
                            total = null
                        )
                    ),
                    childLoading = false,
                    topRightAction = TopRightAction.Close,
                )
                // Because childLoading is now false, refreshing the button may enable it again.
                // The error alert gets its inputs from Deps.alertShowerInputs, and the promo
                // screen is told that applying finished with an error.
                withEffects(
                    refreshButtonState(newState),
                    listOf<Effekt<Deps, Msg>>(
                        AlertEffects.ShowError(result.error) { alertShowerInputs },
                        Effects.SendPromoCodeInput(BookingPromoCode.Input.ApplyFinishedWithError)
                    )
                )
            }
            is Msg.ApplyPromoOrGiftCardResult.Success -> {
                // The deep-link promo is dropped only when a promo code different from it was
                // applied. With a deep link of SPRING, applying FALL clears it, while applying
                // SPRING or a gift card keeps it.
                val deepLinkPromo = state.bookingInfo.orderSelection.deepLinkPromo?.takeUnless {
                    result.promoOrGift is PromoOrGift.PromoCode &&
                        result.promoOrGift.promoCode != it.code
                }
                // The order selection is rebuilt from the cart, with the deep-link promo decided
                // above put back in place. The prices come straight from the cart.
                val newBookingInfo = state.bookingInfo.copy(
                    orderSelection = BookingFlow.applyCartInfo(
                        state.bookingInfo.orderSelection,
                        result.cartInfo,
                    ).copy(deepLinkPromo = deepLinkPromo),
                    priceInformation = result.cartInfo.priceInformation,
                )
                val newState = state.copy(
                    childLoading = false,
                    bookingInfo = newBookingInfo,
                    topRightAction = TopRightAction.Success,
                )
                // On success, a success alert is shown, the promo screen is told the apply
                // finished without error, the parent gets the new booking info, and the corner
                // changes from Success back to Close after a delay of 1000.
                withEffects(
                    refreshButtonState(newState),
                    listOf<Effekt<Deps, Msg>>(
                        AlertEffects.ShowAlert(
                            Text.ResText(
                                if (result.promoOrGift is PromoOrGift.GiftCard) {
                                    R.string.gift_card_successfully_applied
                                } else {
                                    R.string.promo_code_succesfully_applied
                                }
                            ),
                            AlertType.Success,
                        ) { alertShowerInputs },
                        Effects.SendPromoCodeInput(BookingPromoCode.Input.ApplyFinishedNoError),
                        Effects.NotifyParent(Output.CartUpdated(newBookingInfo)),
                        Effects.ChangeTopRightAction(
                            TopRightAction.Close,
                            delay = 1000L,
                        )
                    )
                )
            }
        }
    }
}
