/*
 * Drives the screen that shows one booked sale order as a model-view-update loop: `update` is a
 * pure reducer that turns each `Msg` and the current `State` into a new `State` plus a set of
 * effects, and `Effects` do the I/O through `Deps` and return result messages to `update`. Data
 * mostly flows from a `Refresh` input, a child screen's output or a promo removal into
 * `GetSaleOrder`, whose `SaleOrderResult` stores the booking order in `State`. Cancel, reschedule,
 * rebook and promo taps go through `resolvePendingSignIn`. In the `Kyc` auth state it parks the
 * message in `pendingSignInMsg` and asks the parent for sign-in; a later `SignedIn` auth change
 * replays the message after a delay. `State` is parceled by hand, so the read and write orders
 * must match field for field.
 */
package com.privovik.squire.screens.appointment_details

import android.os.Parcel
import android.os.Parcelable
import com.privovik.alerts.AlertEffects
import com.privovik.alerts.AlertShower
import com.privovik.alerts.data.AlertType
import com.privovik.common.data.environment.EnvironmentProvider
import com.privovik.common.external.CalendarEventCreator
import com.privovik.common.external.MapsNavigator
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.trymonad.Try
import com.privovik.common.utils.AssertionException
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.auth.AuthState
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.appointments.BookingOrder
import com.privovik.squire.data.features.common.LatLon
import com.privovik.squire.data.features.shops.Address
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.appointment_details.add_promo.AppointmentAddPromo
import com.privovik.squire.screens.appointment_details.add_promo.data.AppointmentAddPromoArgs
import com.privovik.squire.screens.appointment_details.cancel.AppointmentCancel
import com.privovik.squire.screens.appointment_details.cancel.data.AppointmentCancelArgs
import com.privovik.squire.screens.appointment_details.data.AppointmentDetailsArgs
import com.privovik.squire.screens.appt_reviews.headless.helper.ApptReviewsCache
import com.privovik.squire.screens.appt_reviews.headless.helper.ReviewState
import com.privovik.squire.screens.appt_reviews.main.ApptReviews
import com.privovik.squire.screens.appt_reviews.main.data.ApptReviewInfo
import com.privovik.squire.screens.appt_reviews.main.data.ApptReviewsArgs
import com.privovik.squire.utils.referral.NavigateToReferralOptInWebViewEffect
import com.github.terrakok.cicerone.Router
import logging.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.parcelableCreator
import javax.inject.Inject

object AppointmentDetails {
    /**
     * Delegates to a `MutableSharedFlow` built with default arguments, so there is no replay: an
     * `Input` emitted while `SubscribeToInputs` is not collecting is lost rather than queued.
     */
    class Inputs : MutableSharedFlow<AppointmentDetails.Input> by MutableSharedFlow()

    /**
     * Collaborators that effects read when they run; `update` itself has no access to them, and
     * the `{ router }` and `{ alertShowerInputs }` lambdas it passes to navigation and alert
     * effects name these fields.
     */
    class Deps @Inject constructor(
        val args: AppointmentDetailsArgs,
        val router: Router,
        val appointmentsRepository: AppointmentsRepository,
        val errorDelegate: ErrorDelegate,
        val alertShowerInputs: AlertShower.Inputs,
        val parentListener: ParentListener,
        val mapsNavigator: MapsNavigator,
        val calendarEventCreator: CalendarEventCreator,
        val authManager: AuthManager,
        val inputs: Inputs,
        val configProvider: ConfigProvider,
        val apptReviewsCache: ApptReviewsCache,
        val environmentProvider: EnvironmentProvider
    )

    /**
     * Receives every `Output` this screen produces, always through the `NotifyParent` effect and
     * never directly from `update`.
     */
    interface ParentListener {
        fun onOutput(output: Output)
    }

    /**
     * Result of one `GetSaleOrder` load; `update` looks up the review map by the booking's first
     * item `id`, so it is keyed by appointment item id.
     */
    data class BookingAndApptReviewCache(
        val bookingOrder: BookingOrder.Booked,
        val apptReviewCache: Map<String, ReviewState>
    )

    sealed class Msg {

        /**
         * Raw user taps; five of them are rerouted into `PendingSignInCallbackMsg` values before
         * anything happens.
         */
        sealed class ViewClickedMsg : Msg() {
            data object Cancel : ViewClickedMsg()
            data object ReferralProgram : ViewClickedMsg()
            data class AddToCalendar(val appointmentId: String) : ViewClickedMsg()
            data object GetShopDirections : ViewClickedMsg()
            data object PromoAddCode : ViewClickedMsg()
            data object PromoRemoveCode : ViewClickedMsg()
            data object Rebook : ViewClickedMsg()
            data object RateAppointment : ViewClickedMsg()
            data object Reschedule : ViewClickedMsg()
            data object ToggleTaxes : ViewClickedMsg()
            data object Back : ViewClickedMsg()
        }

        /**
         * Outputs of the promo, cancel and review child screens, wrapped so they enter the same
         * reducer as every other message.
         */
        sealed class ChildOutput : Msg() {
            data class AppointmentAddPromoOutput(val output: AppointmentAddPromo.Output) : ChildOutput()
            data class AppointmentCancelOutput(val output: AppointmentCancel.Output) : ChildOutput()
            data class AppointmentReviewsOutput(val output: ApptReviews.Output) : ChildOutput()
        }

        /**
         * Parcelable because a value of this type can sit in `State.pendingSignInMsg` and must
         * survive state saving; every subtype is a field-less object, so parceling stores only its
         * identity.
         */
        sealed class PendingSignInCallbackMsg : Msg(), Parcelable {
            @Parcelize
            object PromoRemoveCode : PendingSignInCallbackMsg()

            @Parcelize
            object PromoShowAddCodeModal : PendingSignInCallbackMsg()

            @Parcelize
            object Rebook : PendingSignInCallbackMsg()

            @Parcelize
            object ShowCancelModal : PendingSignInCallbackMsg()

            @Parcelize
            object ShowRescheduleFlow : PendingSignInCallbackMsg()
        }

        /**
         * Carries external inputs from `SubscribeToInputs` into the reducer.
         */
        data class InputReceived(val input: Input) : Msg()
        /**
         * Emitted by `SubscribeToAuthState` for each auth value the auth manager's flow produces.
         */
        data class AuthStateChanged(val authState: AuthState) : Msg()
        /**
         * Result of `GetSaleOrder`; a failure of either the order fetch or the review cache read
         * arrives here as `Try.Failure`.
         */
        data class SaleOrderResult(val result: Try<AppointmentDetails.BookingAndApptReviewCache>) : Msg()
        data class RemovePromoCodeResult(val result: Try<Unit>) : Msg()
    }

    /**
     * Screen state; `isLoading` and `isProcessingPromo` are set before network effects and cleared
     * by their result messages, and `localApptReview` holds the review shown for the first
     * appointment item.
     */
    data class State(
        val args: AppointmentDetailsArgs,
        val bookingOrder: BookingOrder.Booked? = null,
        val areTaxesUiExpanded: Boolean = false,
        val isLoading: Boolean = false,
        val isProcessingPromo: Boolean = false,
        val authState: AuthState = AuthState.SignedOut,
        val pendingSignInMsg: Msg.PendingSignInCallbackMsg? = null,
        val clientReviewsEnabled: Boolean = false,
        val localApptReview: ReviewState.Reviewed? = null
    ) : Parcelable {
        /**
         * Declared in the body, so it is not a constructor property: it is left out of `copy`,
         * `equals` and the parcel and is recomputed from `args`. Both argument variants collapse
         * to one id string, which `GetSaleOrder`, promo removal and the add-promo screen all use
         * as the sale order id.
         */
        val saleOrderId = when (args) {
            is AppointmentDetailsArgs.SaleOrderId -> args.saleOrderId
            is AppointmentDetailsArgs.AppointmentId -> args.appointmentId
        }

        /**
         * Hand-written creator that reads values in exactly the order `writeToParcel` writes them.
         * For example, a state with no booking order and expanded taxes is written as args, 0, 1,
         * 0, 0, authState, pendingSignInMsg, the reviews flag and 0, and is read back in that same
         * sequence.
         */
        companion object CREATOR : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel): State {
                // The values are passed by position, so they must follow the constructor's
                // parameter order; inserting or reordering a constructor field requires the same
                // change here and in `writeToParcel`.
                return State(
                    parcel.readParcelable(AppointmentDetails.State::class.java.classLoader)!!,
                    if (parcel.readInt() == 0) null else parcelableCreator<BookingOrder.Booked>().createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readParcelable(AppointmentDetails.State::class.java.classLoader)!!,
                    parcel.readParcelable(AppointmentDetails.State::class.java.classLoader),
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null
                    else parcelableCreator<ReviewState.Reviewed>().createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<State?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Nullable nested objects are written as a 0/1 presence flag followed by inline data, and
         * booleans are written as 1 or 0 ints, matching the reads in `createFromParcel`.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(args, flags)
            if (bookingOrder == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                bookingOrder.writeToParcel(dest, flags)
            }
            dest.writeInt(if (areTaxesUiExpanded) 1 else 0)
            dest.writeInt(if (isLoading) 1 else 0)
            dest.writeInt(if (isProcessingPromo) 1 else 0)
            dest.writeParcelable(authState, flags)
            // `writeParcelable` accepts null and records a null marker, which `readParcelable`
            // turns back into null.
            dest.writeParcelable(pendingSignInMsg, flags)
            dest.writeInt(if (clientReviewsEnabled) 1 else 0)

            if (localApptReview == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)

                // Written inline with no class name, just like `bookingOrder`, so the reader must
                // use the `ReviewState.Reviewed` creator.
                localApptReview.writeToParcel(dest, flags)
            }
        }
    }


    sealed class Input {
        /**
         * Requests a reload of the sale order from outside the screen.
         */
        data object Refresh : Input()
    }

    /**
     * Signals to the parent; `Reschedule` and `Rebook` carry the loaded booking order, so they are
     * only produced after a successful load.
     */
    sealed class Output {
        data object SignIn : Output()
        data class Reschedule(val bookingOrder: BookingOrder.Booked) : Output()
        data class Rebook(val bookingOrder: BookingOrder.Booked) : Output()
        data object AppointmentCancelled : Output()
        data object AppointmentRescheduled : Output()
    }

    /**
     * Runs the given action at once unless the user is in `Kyc`. In that case it stores the
     * message and asks the parent to sign in, and the `AuthStateChanged` branch of `update`
     * replays it once the user is `SignedIn`. `SignedOut` users are not diverted here.
     */
    fun resolvePendingSignIn(
        state: State,
        msg: Msg.PendingSignInCallbackMsg
    ): Upd<State, Effekt<Deps, Msg>> {
        return if (state.authState is AuthState.Kyc) {
            val newState = state.copy(pendingSignInMsg = msg)

            // this shouldn't happen b/c previous if statement is already checking for this
            if (newState.authState !is AuthState.Kyc) {
                val error = AssertionException("Asked to show sign in from KYC, but we are not in KYC")

                Logger.nonFatal(error)

                return withEffects(newState, emptySet())
            }

            // Sign-in is requested through the parent; this screen only remembers what to do
            // afterwards.
            withEffect(newState, Effects.NotifyParent(Output.SignIn))
        } else {
            // Hands the message straight to `update`, which handles `PendingSignInCallbackMsg` in
            // its own branch, so this recursion does not come back here.
            update(msg, state)
        }
    }

    /**
     * Pure reducer: it does no I/O and touches no dependencies. It returns the next state and the
     * effects to run, and effects whose lambdas return a `Msg` feed that message back into this
     * function.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> {
        val authState = state.authState

        val bookingOrder = state.bookingOrder

        return when (msg) {
            is Msg.ViewClickedMsg -> when (msg) {
                is Msg.ViewClickedMsg.Cancel -> resolvePendingSignIn(state, Msg.PendingSignInCallbackMsg.ShowCancelModal)
                is Msg.ViewClickedMsg.Reschedule -> resolvePendingSignIn(state, Msg.PendingSignInCallbackMsg.ShowRescheduleFlow)
                is Msg.ViewClickedMsg.Rebook -> resolvePendingSignIn(state, Msg.PendingSignInCallbackMsg.Rebook)
                is Msg.ViewClickedMsg.ToggleTaxes -> withEffects(state.copy(areTaxesUiExpanded = !state.areTaxesUiExpanded), emptySet())
                is Msg.ViewClickedMsg.PromoAddCode -> resolvePendingSignIn(state, Msg.PendingSignInCallbackMsg.PromoShowAddCodeModal)
                is Msg.ViewClickedMsg.PromoRemoveCode -> resolvePendingSignIn(state, Msg.PendingSignInCallbackMsg.PromoRemoveCode)
                is Msg.ViewClickedMsg.RateAppointment -> {
                    // Builds review arguments from the first booking item only, so it expects a
                    // loaded order with at least one item and a non-null barber on that item.
                    if (bookingOrder != null) {
                        val item = bookingOrder.items.first()

                        withEffect(
                            state, NavigationEffects.NavigateTo(
                                Screens.Root.apptReviews(
                                    ApptReviewsArgs(
                                        listOf(
                                            ApptReviewInfo.Regular(
                                                ApptReviewInfo.ApptInfo(
                                                    item.apptId,
                                                    Appointment.Barber(item.barber!!.id, item.barber.name, item.barber.photo),
                                                    bookingOrder.shop,
                                                    item.dateTime
                                                )
                                            )
                                        )
                                    )
                                ),
                                false
                            ) { router }
                        )
                    } else {
                        // Without a loaded order the tap is logged as a non-fatal error and the
                        // state stays unchanged.
                        val error = AssertionException("Tried to rate appointment, but bookingOrder is null")

                        Logger.nonFatal(error)

                        withEffects(state, emptySet())
                    }
                }
                is Msg.ViewClickedMsg.ReferralProgram -> {
                    // The referral page needs both the shop id and a customer id; only a
                    // `SignedIn` auth state yields a customer id here, so a `Kyc` user falls into
                    // the error branch below.
                    val salonId: String? = bookingOrder?.shopId
                    val customerId = (authState as? AuthState.SignedIn)?.customer?.id

                    if (customerId != null) {
                        if (salonId != null) {
                            // The effect gets lambdas rather than the router and environment
                            // provider themselves, and calls them with `Deps` when it runs.
                            withEffect(
                                state,
                                NavigateToReferralOptInWebViewEffect(
                                    salonId,
                                    customerId,
                                    { deps: Deps -> deps.router },
                                    { deps: Deps -> deps.environmentProvider },
                                    false
                                )
                            )
                        } else {
                            val error = AssertionException("Expected shopId to be not null")

                            Logger.nonFatal(error)

                            withEffects(state, emptySet())
                        }
                    } else {
                        val error = AssertionException("Expected customerId to be not null")

                        Logger.nonFatal(error)

                        withEffects(state, emptySet())
                    }
                }
                is Msg.ViewClickedMsg.AddToCalendar -> {
                    // Matches on the item's `id`, not its `apptId`; an unknown id or a missing
                    // booking order yields null and is only logged.
                    val selectedAppt = bookingOrder?.items?.find { it.id == msg.appointmentId }
                    val errorMsg = "Tried to addToCalendar unknown appt with id ${msg.appointmentId}"

                    when {
                        selectedAppt == null -> {
                            val error = AssertionException(errorMsg)

                            Logger.nonFatal(error)

                            withEffects(state, emptySet())
                        }
                        else -> withEffect(state, Effects.OpenNewCalendarEvent(selectedAppt, bookingOrder!!.shop))
                    }
                }
                is Msg.ViewClickedMsg.GetShopDirections -> {
                    // Directions need the shop coordinates; a missing order, shop or `latLon` is
                    // logged and no effect is issued.
                    val shop = bookingOrder?.shop
                    val latLon = shop?.latLon

                    if (bookingOrder == null || shop == null || latLon == null) {
                        val error = AssertionException("Shop's latLon should be defined to open directions")

                        Logger.nonFatal(error)

                        withEffects(state, emptySet())
                    } else {
                        withEffect(state, Effects.OpenShopDirections(latLon, shop.address))
                    }
                }
                is Msg.ViewClickedMsg.Back -> withEffect(state, NavigationEffects.Exit { router })
            }
            is Msg.SaleOrderResult -> when (msg.result) {
                is Try.Success -> {
                    // On success the loaded order is stored, unless the ownership check below
                    // exits the screen first.
                    val cache = msg.result.value

                    // Both `SignedIn` and `Kyc` expose a customer id; `SignedOut` gives null and
                    // skips the ownership check entirely.
                    val currentLoggedInUserId = when (authState) {
                        is AuthState.SignedIn -> authState.customer.id
                        is AuthState.Kyc -> authState.customer.id
                        is AuthState.SignedOut -> null
                    }

                    // a signed-in customer may only view their own sale order
                    if (!currentLoggedInUserId.isNullOrEmpty()) {
                        // A null owner on the order counts as a mismatch. For example, user "c1"
                        // viewing an order owned by "c2" or by nobody gets an error alert and the
                        // screen exits without storing the order.
                        val originalOwnerId = cache.bookingOrder.customer?.id

                        if (originalOwnerId != currentLoggedInUserId) {
                            // The loading flags are cleared even though the screen is closing, so
                            // no spinner remains while the exit runs.
                            val newState = state.copy(
                                isLoading = false,
                                isProcessingPromo = false
                            )

                            return withEffects(
                                newState,
                                setOf(
                                    AlertEffects.ShowAlert(
                                        Text.ResText(R.string.mismatched_sale_order_owners),
                                        AlertType.Error
                                    ) { alertShowerInputs },
                                    NavigationEffects.Exit { router }
                                )
                            )
                        }
                    }

                    val bookingOrder = cache.bookingOrder

                    // Expects at least one item; `first()` throws on an empty list, and this call
                    // is outside any `Try`.
                    val firstApptId = bookingOrder.items.first().id

                    // Only a `Reviewed` cache entry is kept; any other review state, or no entry
                    // at all, resets `localApptReview` to null on every reload.
                    val currentApptReview = cache.apptReviewCache[firstApptId] as? ReviewState.Reviewed

                    withEffects(
                        state.copy(
                            bookingOrder = bookingOrder,
                            isLoading = false,
                            isProcessingPromo = false,
                            localApptReview = currentApptReview
                        ),
                        emptySet()
                    )
                }
                is Try.Failure -> {
                    // A failed load shows the error and leaves the screen, because there is no
                    // order to display.
                    withEffects(
                        state.copy(
                            isLoading = false,
                            isProcessingPromo = false
                        ),
                        setOf(
                            AlertEffects.ShowError(msg.result.error) { alertShowerInputs },
                            NavigationEffects.Exit { router }
                        )
                    )
                }
            }
            is Msg.PendingSignInCallbackMsg -> {
                // Only the add-promo branch uses this id; the other branches work from the loaded
                // booking order.
                val currentSaleOrderId = state.saleOrderId

                when (msg) {
                    is Msg.PendingSignInCallbackMsg.ShowCancelModal -> {
                        // Requires a loaded order. The first item is the one to cancel, and the
                        // flag reports whether more items exist: three items give the first item's
                        // id and true, one item gives false.
                        val listOfAppts = bookingOrder!!.items
                        val apptIdToCancel = listOfAppts.first().id

                        withEffect(
                            state,
                            NavigationEffects.NavigateTo(
                                Screens.Root.appointmentCancel(
                                    AppointmentCancelArgs(apptIdToCancel, listOfAppts.size > 1)
                                ),
                                false
                            ) { router }
                        )
                    }
                    is Msg.PendingSignInCallbackMsg.ShowRescheduleFlow -> {
                        // The whole booking order is passed up, and the parent runs the reschedule
                        // flow.
                        val listOfAppts = bookingOrder!!

                        withEffect(state, Effects.NotifyParent(Output.Reschedule(listOfAppts)))
                    }
                    is Msg.PendingSignInCallbackMsg.Rebook -> {
                        val listOfAppts = bookingOrder!!

                        withEffect(state, Effects.NotifyParent(Output.Rebook(listOfAppts)))
                    }
                    is Msg.PendingSignInCallbackMsg.PromoShowAddCodeModal -> withEffect(
                        state,
                        NavigationEffects.NavigateTo(
                            Screens.Root.appointmentAddPromoCode(AppointmentAddPromoArgs(currentSaleOrderId)),
                            false
                        ) { router }
                    )
                    is Msg.PendingSignInCallbackMsg.PromoRemoveCode -> {
                        // Both flags are raised before the request; `RemovePromoCodeResult` clears
                        // them as described there.
                        val newState = state.copy(
                            isLoading = true,
                            isProcessingPromo = true
                        )

                        // The effect receives the whole new state but reads only its
                        // `saleOrderId`.
                        withEffect(newState, Effects.RemovePromoCode(newState))
                    }
                }
            }
            is Msg.RemovePromoCodeResult -> {
                // On success the promo flag is cleared but isLoading stays true, because a fresh
                // GetSaleOrder follows and its result clears isLoading. On failure both flags are
                // cleared.
                when (msg.result) {
                    is Try.Success ->
                        withEffect(
                            state.copy(
                                isLoading = true,
                                isProcessingPromo = false
                            ), Effects.GetSaleOrder(state.saleOrderId)
                        )
                    is Try.Failure -> {
                        // A failed removal only shows the error; the current order stays on
                        // screen.
                        withEffect(
                            state.copy(
                                isLoading = false,
                                isProcessingPromo = false
                            ),
                            AlertEffects.ShowError(msg.result.error) { alertShowerInputs }
                        )
                    }
                }
            }
            is Msg.AuthStateChanged -> {
                // The new auth state is always stored, whatever the branch below decides.
                val newState = state.copy(
                    authState = msg.authState
                )

                // Only a switch to `SignedIn` releases a pending action. The message is cleared in
                // the same step, so a repeated `SignedIn` emission cannot replay it twice, and it
                // comes back 1500 ms later through the effect.
                val nextState = when (msg.authState) {
                    is AuthState.SignedIn -> {
                        if (state.pendingSignInMsg != null) {
                            withEffect(
                                newState.copy(pendingSignInMsg = null),
                                Effects.EmitPendingSignInMsgAfterDelay(state.pendingSignInMsg, 1500L)
                            )
                        } else {
                            null
                        }
                    }
                    else -> null
                }

                // `SignedOut` and `Kyc` keep any pending message, so it waits for a later sign-in.
                nextState ?: withEffects(newState, emptySet())
            }
            is Msg.ChildOutput -> when (msg) {
                is Msg.ChildOutput.AppointmentAddPromoOutput -> when (msg.output) {
                    is AppointmentAddPromo.Output.PromoApplied -> withEffects(
                        state.copy(
                            isLoading = true
                        ),
                        setOf(
                            Effects.GetSaleOrder(state.saleOrderId)
                        )
                    )
                }
                is Msg.ChildOutput.AppointmentCancelOutput -> when (msg.output) {
                    is AppointmentCancel.Output.BookingCanceled -> withEffects(
                        state.copy(
                            isLoading = true
                        ),
                        setOf(
                            Effects.GetSaleOrder(state.saleOrderId),
                            Effects.NotifyParent(Output.AppointmentCancelled)
                        )
                    )
                }
                is Msg.ChildOutput.AppointmentReviewsOutput -> when (msg.output) {
                    is ApptReviews.Output.RatingSubmitted -> {
                        // Only the first submitted review is used. If it has no rating,
                        // `localApptReview` becomes null; for example, a rating of 5 with text
                        // "ok" becomes `Reviewed(5, "ok")`.
                        val currentApptReviewInfo = msg.output.reviewInfos.firstOrNull()

                        val currentApptInfo = currentApptReviewInfo?.apptInfo
                        val hasRating = currentApptInfo?.currentRating != null
                        val currentReviewedApptInfo = currentApptInfo.takeIf { hasRating }

                        val currentApptReview = currentReviewedApptInfo
                            ?.let { ReviewState.Reviewed(it.currentRating!!, it.textReview) }

                        withEffects(state.copy(localApptReview = currentApptReview), emptySet())
                    }
                }
            }
            is Msg.InputReceived -> when (msg.input) {
                is Input.Refresh -> {
                    // Sets the loading flag and fetches the order again; the result arrives as
                    // `SaleOrderResult`.
                    val newState = state.copy(
                        isLoading = true
                    )

                    withEffects(
                        newState,
                        setOf(
                            Effects.GetSaleOrder(state.saleOrderId)
                        )
                    )
                }
            }
        }
    }

    /**
     * Each effect runs against `Deps`. The subscription effects return flows of `Msg`, while the
     * `single` and `returning` lambdas return one `Msg` that goes back into `update`.
     */
    object Effects {
        /**
         * Turns every external `Input` into `Msg.InputReceived` for as long as the subscription
         * runs.
         */
        object SubscribeToInputs : Effekt<Deps, Msg> by Effekt.subscribe({ deps: Deps ->
            deps.inputs.map { Msg.InputReceived(it) }
        })

        /**
         * A data class, so two identical `GetSaleOrder` effects are equal and collapse into one
         * element when placed in the same set.
         */
        data class GetSaleOrder(val saleOrderId: String) : Effekt<Deps, Msg> by Effekt.single({ deps: Deps ->
            Msg.SaleOrderResult(
                Try {
                    // Both calls run inside one `Try`, so a failure in either the order fetch or
                    // the review cache read yields a single `Failure` and the screen exits.
                    BookingAndApptReviewCache(
                        deps.appointmentsRepository.getSaleOrder(saleOrderId),
                        deps.apptReviewsCache.getReviews()
                    )
                }
            )
        })

        /**
         * Reports every auth state change; this stream is what releases a parked
         * `pendingSignInMsg`.
         */
        object SubscribeToAuthState : Effekt<Deps, Msg> by Effekt.subscribe({ deps: Deps ->
            deps.authManager.authState.map { Msg.AuthStateChanged(it) }
        })

        /**
         * Opens external map directions for the shop; the lambda builds no `Msg` of its own.
         */
        data class OpenShopDirections(
            private val latLon: LatLon,
            private val address: Address
        ) : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps: Deps ->
            deps.mapsNavigator.navigate(latLon, address)
        })

        /**
         * Creates a calendar entry for one booked item at the given shop.
         */
        data class OpenNewCalendarEvent(
            private val bookedItem: BookingOrder.ApptItem.BookedItem,
            private val shop: Shop
        ) : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps: Deps ->
            deps.calendarEventCreator.createEvent(bookedItem, shop)
        })

        /**
         * The only route by which `Output` values reach `ParentListener`.
         */
        data class NotifyParent(private val output: Output) : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps: Deps ->
            deps.parentListener.onOutput(output)
        })

        /**
         * Wraps the repository call in `Try`, so a thrown error arrives as `RemovePromoCodeResult`
         * with a `Failure` instead of escaping.
         */
        data class RemovePromoCode(
            private val state: State
        ) : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().returning({ deps: Deps ->
            Msg.RemovePromoCodeResult(
                Try { deps.appointmentsRepository.removePromoCode(state.saleOrderId) }
            )
        })

        /**
         * Suspends with `delay` and then returns the stored message. That message is handled
         * directly by `update`'s pending branch, not by `resolvePendingSignIn`, so it is not
         * checked for `Kyc` again; the default delay is 0 ms, and `update` passes 1500.
         */
        data class EmitPendingSignInMsgAfterDelay(val msg: Msg.PendingSignInCallbackMsg, val delayInMS: Long = 0L) :
            Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().returning({ _: Deps ->
                delay(delayInMS)
                msg
            })
    }
}
