/*
 * Holds the booking flow's pure update logic and the effects it asks for. Handlers take the
 * current State plus a message or output and return a new State with a set of Effekt values. Each
 * Effekt reaches repositories, routers and the child screens' input flows only through Deps.
 * Results come back as Msg values: cart and consent results, booking and reschedule results. A
 * Continue click runs a chain of gates: consent config, cart, barber, agreement prompts. It then
 * opens confirmation, and booking runs only after the customer update succeeds. Child screens are
 * driven by emitting into their shared Inputs flows, and the parent hears about the flow through
 * ParentListener.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import android.os.Parcelable
import android.view.ViewGroup

import com.privovik.alerts.AlertEffects
import com.privovik.alerts.AlertShower
import com.privovik.alerts.data.AlertType
import com.privovik.common.event.Event
import com.privovik.common.network.SquireException
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.presentation.navigation.SquireFragmentScreen
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.time.ShopDateTime
import com.privovik.common.trymonad.Try
import com.privovik.common.utils.AssertionException
import com.privovik.features.permissions.Permissions
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.android.app.SquireApp
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.appointments.BookingOrder
import com.privovik.squire.data.features.appointments.waiting_lists.WaitingListsRepository
import com.privovik.squire.data.features.cart.CartInfo
import com.privovik.squire.data.features.cart.CartRepository
import com.privovik.squire.data.features.consent.ConsentConfig
import com.privovik.squire.data.features.consent.ConsentV3Repository
import com.privovik.squire.data.features.consent.api.ConsentUpdateRequest
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.customers.Customer
import com.privovik.squire.data.features.customers.CustomersRepository
import com.privovik.squire.data.features.launchdarkly.BookingLaunchDarklyContextInfoFlow
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.BookingAgreementPrompts
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.BookingAgreementPromptsFragment
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.data.BookingAgreementPromptsArgs
import com.privovik.squire.screens.booking_flow_v3.booking.data.AgreementPrompt
import com.privovik.squire.screens.booking_flow_v3.booking.data.AgreementPromptState
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingAgreements
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.CurrentScreen
import com.privovik.squire.screens.booking_flow_v3.booking.data.CurrentScreenInput
import com.privovik.squire.screens.booking_flow_v3.booking.data.CustomerInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.OverlayShowing
import com.privovik.squire.screens.booking_flow_v3.booking.data.OverlayShowingInput
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.TipInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.ToolbarState
import com.privovik.squire.screens.booking_flow_v3.booking.data.mappers.RebookHelper
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCart
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCartMapper
import com.privovik.squire.screens.booking_flow_v3.choose_barber.BookingChooseBarberFlow
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BookingChooseBarberSelection
import com.privovik.squire.screens.booking_flow_v3.choose_location.about.BookingAboutLocation
import com.privovik.squire.screens.booking_flow_v3.choose_location.data.BookingChooseLocationFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.flow.BookingChooseLocationFlow
import com.privovik.squire.screens.booking_flow_v3.choose_location.flow.BookingChooseLocationFlowFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService
import com.privovik.squire.screens.booking_flow_v3.choose_time.BookingChooseTimeFlow
import com.privovik.squire.screens.booking_flow_v3.choose_time.data.BookingChooseTimeFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import com.privovik.squire.screens.booking_flow_v3.confirm.BookingConfirmFlow
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.ContactInformation
import com.privovik.squire.screens.booking_flow_v3.confirm.processing.BookingProcessing
import com.privovik.squire.screens.booking_flow_v3.new_feature.NewFeature
import com.privovik.squire.screens.booking_flow_v3.new_feature.NewFeatureStorage
import com.privovik.squire.screens.booking_flow_v3.new_feature.data.NewFeatureType
import com.privovik.squire.screens.booking_flow_v3.thank_you.BookingThankYou
import com.privovik.squire.screens.permissions.FlagshipPermission

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

import logging.Logger
import com.github.terrakok.cicerone.Router

/**
 * Update logic, effects and messages of the booking flow.
 */
object BookingFlow {
    /**
     * Callback through which NotifyParent delivers each Output to whoever hosts the flow; it is
     * called from an onMain effect.
     */
    interface ParentListener {
        fun onOutput(output: Output)
    }

    /**
     * Tags a failure sent to the processing screen with the step that failed. In the code here
     * only onCustomerUpdateResult picks one, CUSTOMER_UPDATE.
     */
    enum class ProcessingErrorType {
        CARD_CREATION,
        BOOK_APPT,
        CUSTOMER_UPDATE,
    }

    /**
     * Whole screen state, saved as a Parcelable. initialBookingInfo sits beside bookingInfo, and
     * nothing in this code changes it. Every map and update helper below returns a copy and never
     * mutates in place.
     */
    @Parcelize
    data class State(
        val toolbar: Toolbar,
        val initialBookingInfo: BookingInfo,
        val bookingInfo: BookingInfo,
        val currentScreen: CurrentScreen? = null,
        val expandMap: Event<String>? = null,
        val groupApptState: GroupApptState,
        val isFlagship: Boolean
    ): Parcelable {
        /**
         * Derived from toolbar and bookingInfo in the constructor, so it is rebuilt on every copy
         * and after unparcelling instead of being stored in the parcel.
         */
        @IgnoredOnParcel
        val toolbarState = ToolbarState(toolbar = toolbar, bookingInfo = bookingInfo)

        /**
         * Shortcut to bookingInfo.orderSelection; like toolbarState it is recomputed on each copy,
         * so it never goes stale against bookingInfo.
         */
        @IgnoredOnParcel
        val orderSelection = bookingInfo.orderSelection

        /**
         * Replaces the whole BookingInfo through a receiver lambda.
         * onCreateCartInInitFromArgsResult uses it to set the order, prices, cart and args
         * together.
         */
        fun mapBookingInfo(modifier: BookingInfo.() -> BookingInfo) =
            copy(bookingInfo = modifier(bookingInfo))

        /**
         * Precondition: apptsInfo must be present, otherwise requireNotNull throws
         * IllegalArgumentException with message "apptsInfo". On success it just applies the
         * modifier to the order selection.
         */
        fun mapAppts(modifier: BookingOrderSelection.() -> BookingOrderSelection): State {
            val apptsInfo = orderSelection.apptsInfo
            requireNotNull(apptsInfo) { "apptsInfo" }
            return updateBookingInfo { modifier(orderSelection) }
        }

        /**
         * Rewrites the appointment list, then rebuilds ApptsInfo through ApptsInfo.of from the new
         * list. It fails with "apptsOrders" when there is no list, before mapAppts runs its own
         * check.
         */
        fun mapApptOrders(
            modifier: List<BookingOrderSelection.ApptOrderSelection>.() -> List<BookingOrderSelection.ApptOrderSelection>
        ): State {
            val apptsOrders = orderSelection.apptsInfo?.apptsOrders

            requireNotNull(apptsOrders) { "apptsOrders" }

            return mapAppts {
                copy(apptsInfo = BookingOrderSelection.ApptsInfo.of(list = modifier(apptsOrders)))
            }
        }

        /**
         * Same as updateBookingInfo; the two names exist side by side and behave identically.
         */
        fun mapOrderSelection(modifier: BookingOrderSelection.() -> BookingOrderSelection) =
            updateBookingInfo { modifier() }

        /**
         * Swaps only orderSelection inside bookingInfo and keeps every other BookingInfo field,
         * such as cartInfo, agreements and loading flag.
         */
        fun updateBookingInfo(modifier: BookingOrderSelection.() -> BookingOrderSelection): State {
            val oldBookingInfo = bookingInfo

            val modifiedOrderSelection = modifier(orderSelection)
            val newBookingInfo = oldBookingInfo.copy(orderSelection = modifiedOrderSelection)

            return copy(bookingInfo = newBookingInfo)
        }

        /**
         * Drops the first appointment. With three appointments two remain, rebuilt through
         * ApptsInfo.of. With one appointment the list becomes empty and apptsInfo turns null. A
         * null apptsInfo stays null.
         */
        fun withoutFirstAppt(): State {
            val order = orderSelection
            val updatedOrder = order.apptsInfo?.let { apptsInfo ->
                // Remove the first appointment, if it exists:
                apptsInfo.apptsOrders.orEmpty()
                    .drop(1)
                    .takeIf { it.isNotEmpty() }?.let { appts ->
                        order.apptsInfo?.let {
                            BookingOrderSelection.ApptsInfo.of(
                                list = appts
                            )
                        }
                    }
            }
            return updateBookingInfo {
                copy(apptsInfo = updatedOrder)
            }
        }

        /**
         * Flags about the group-appointment announcement: whether its remote flag is on and
         * whether the customer already saw the modal.
         */
        @Parcelize
        data class GroupApptState(
            val isAnnounceGroupAppointmentLDFlagOn: Boolean,
            val hasSeenAnnounceGroupAppointmentModal: Boolean
        ): Parcelable
    }

    @Parcelize
    data class Toolbar(
        val title: @RawValue Text? = null,
        val titleColorMode: TitleColorMode = TitleColorMode.Normal,
        val showProgress: Boolean = false
    ) : Parcelable {
        enum class TitleColorMode {
            Normal,
            Gray,
        }
    }

    /**
     * Requests child screens send to change the toolbar; they arrive as Msg.ToolbarInputReceived
     * through ListenForToolbarInputs.
     */
    sealed class ToolbarInput {
        data class UpdateProgress(
            val progress: Boolean
        ): ToolbarInput()

        data class UpdateTitle(
            val title: Text,
            val titleColorMode: Toolbar.TitleColorMode = Toolbar.TitleColorMode.Normal,
            val showProgress: Boolean = false
        ): ToolbarInput()
    }

    /**
     * Shared flow with no replay. An input emitted while nobody collects is lost, so
     * ListenForToolbarInputs must be running before children emit.
     */
    class ToolbarInputs : MutableSharedFlow<ToolbarInput> by MutableSharedFlow()

    /**
     * Every message the update loop handles. Most wrap a child screen's Output, and the rest carry
     * effect results or inputs from shared flows.
     */
    sealed class Msg {
        data class AgreementPromptsOutput(val output: BookingAgreementPrompts.Output) : Msg()
        data class BarberFlowOutput(val output: BookingChooseBarberFlow.Output) : Msg()
        data class BookingAboutLocationOutput(val output: BookingAboutLocation.Output) : Msg()

        data object BookingFlowCancelled : Msg()

        data class BookingMapGlobalOutput(val output: BookingMap.GlobalOutput) : Msg()

        data class BookingOrderResult(val result: Try<BookingOrder>) : Msg()

        /**
         * Sent while the cart info for the given order is being loaded.
         */
        data class CartInfoIsLoading(
            val order: BookingOrderSelection,
        ) : Msg()

        /**
         * Carries the order selection the cart request was built from, alongside the result, so a
         * result can be told apart from one for a later selection.
         */
        data class CartInfoResult(
            val order: BookingOrderSelection,
            val result: Try<CartInfo>
        ) : Msg()

        data class CartOutput(val output: BookingCart.Output) : Msg()
        data class ConfirmationFlowOutput(val output: BookingConfirmFlow.Output) : Msg()

        /**
         * Produced by UpdateBookingAgreementsConfig. It is a Success holding the default config
         * when the fetch failed and defaults were requested.
         */
        data class ConsentConfigResult(
            val result: Try<ConsentConfig>,
        ) : Msg()

        /**
         * Result of creating a cart from deep link ids.
         */
        data class CreateCartInInitFromArgsResult(
            val result: Try<CartInfo>,
            val args: BookingFlowArgs.DeepLinkWithIds
        ) : Msg()

        /**
         * Produced by ListenForCurrentScreenInput for every value the currentScreenInput flow
         * emits.
         */
        data class CurrentScreenInputReceived(
            val currentScreen: CurrentScreen
        ) : Msg()

        data class CustomerUpdateResult(
            val result: Try<Customer>
        ) : Msg()

        /**
         * Carries a live ViewGroup, which is not parcelable. It is only passed through to the map
         * screen and never stored in State.
         */
        data class ExpandBookingMap(
            val mapUid: String,
            val newParentView: ViewGroup
        ) : Msg()

        data class LocationFlowOutput(val output: BookingChooseLocationFlow.Output) : Msg()
        data class NewFeatureOutput(val output: NewFeature.Output) : Msg()
        data class PermissionsOutput(val output: Permissions.Output) : Msg()
        data class ProcessingOutput(val output: BookingProcessing.Output) : Msg()
        data class ServiceOutput(val output: BookingChooseService.Output) : Msg()

        data class SingleApptRescheduleResult(
            val result: Try<Unit>
        ) : Msg()

        data class ThankYouOutput(val output: BookingThankYou.Output) : Msg()
        data class TimeFlowOutput(val output: BookingChooseTimeFlow.Output) : Msg()

        data class ToolbarInputReceived(
            val toolbarInput: ToolbarInput
        ) : Msg()

        data class UpdateOverlayShowing(
            val hasOverlay: Boolean
        ) : Msg()
    }

    /**
     * Events reported to the parent through ParentListener; NotifyParent is the only effect here
     * that delivers them.
     */
    sealed class Output {
        data class AppointmentAddedToWaitingList(
            val bookingOrder: BookingOrder.WaitingList
        ) : Output()

        data class AppointmentBooked(val bookingOrder: BookingOrder.Booked) : Output()

        data object AppointmentRescheduled : Output()

        data object BookingFlowCancelled : Output()

        data object BookingFlowCompletedAndClosed : Output()

        data class BookingFlowCompletedAndClosedAndSignIn(val customer: Customer?) : Output()

        data class BookingFlowCompletedAndClosedAndSignInWithWaitList(val customer: Customer?) : Output()

        data object BookingFlowWasShown : Output()

        data class LocationsFilteredChanged(
            val locationFilter: LocationFilter,
            val locations: List<Shop>
        ) : Output()
    }

    /**
     * Side effects of the flow. Each Effekt runs with Deps and either returns a Msg (single),
     * streams Msgs from a flow (listen) or returns none (fireAndForget, and the onMain ones here).
     */
    object Effects {
        /**
         * Fallback used when a consent config fetch fails and defaults were requested; both
         * constructor arguments are false.
         */
        val defaultConsentConfig = ConsentConfig(false, false)

        /**
         * Picks one failure event. A waiting-list last appointment wins over the payment method,
         * so a waiting list paid in person still logs "Waitlist Failure"; otherwise pay in person
         * gives "Reserve Failure" and anything else "Payment Failure".
         */
        fun trackBookingFailure(bookingInfo: BookingInfo) {
            when {
                bookingInfo.orderSelection.lastApptOrderSelection?.isWaitingList == true ->
                    SquireApp.analyticsService.track("Waitlist Failure", emptyMap())
                bookingInfo.paymentMethod is PaymentMethod.PayInPerson ->
                    SquireApp.analyticsService.track("Reserve Failure", emptyMap())
                else ->
                    SquireApp.analyticsService.track("Payment Failure", emptyMap())
            }
        }

        /**
         * Success counterpart of trackBookingFailure, with the same order of checks: waiting list
         * first, then pay in person, then card payment.
         */
        fun trackBookingSuccess(bookingInfo: BookingInfo) {
            when {
                bookingInfo.orderSelection.lastApptOrderSelection?.isWaitingList == true ->
                    SquireApp.analyticsService.track("Waitlist Success", emptyMap())
                bookingInfo.paymentMethod is PaymentMethod.PayInPerson ->
                    SquireApp.analyticsService.track("Reserve Success", emptyMap())
                else ->
                    SquireApp.analyticsService.track("Payment Success", emptyMap())
            }
        }

        /**
         * Only the pay-in-person case sends an attribute: "type" is
         * "ReservationWithoutPaymentInfo" when cardOnFile is null, else
         * "ReservationWithPaymentInfo".
         */
        fun trackBookingConfirmed(bookingInfo: BookingInfo) {
            val paymentMethod = bookingInfo.paymentMethod
            when {
                bookingInfo.orderSelection.lastApptOrderSelection?.isWaitingList == true ->
                    SquireApp.analyticsService.track("Waitlist Confirmed", emptyMap())
                paymentMethod is PaymentMethod.PayInPerson -> {
                    val type = if (paymentMethod.cardOnFile == null) "ReservationWithoutPaymentInfo"
                    else "ReservationWithPaymentInfo"
                    SquireApp.analyticsService.track("Reserve Confirmed", mapOf("type" to type))
                }
                else ->
                    SquireApp.analyticsService.track("Reserve and Pay Confirmed", emptyMap())
            }
        }

        /**
         * Sends promotional consent answers for a known customer; with a null customer nothing is
         * sent.
         */
        suspend fun updateConsent(
            repository: ConsentV3Repository,
            shop: Shop,
            agreements: BookingAgreements,
            customer: Customer?
        ) {
            if (customer != null) {
                // Null when no phone prompt was shown, true when it was Approved, false for any
                // other state. For example, an approved phone prompt and no email prompt send
                // email null and phone true.
                val phoneConsent = agreements.prompts
                    ?.firstOrNull { it.prompt is AgreementPrompt.ConsentPhone }
                    ?.let { it is AgreementPromptState.Approved }
                val emailConsent = agreements.prompts
                    ?.firstOrNull { it.prompt is AgreementPrompt.ConsentEmail }
                    ?.let { it is AgreementPromptState.Approved }
                // Only send the consents the customer was actually asked for
                if (phoneConsent != null || emailConsent != null) {
                    // Called only when at least one consent prompt exists. Any exception from the
                    // api call propagates out of BookAppointment.
                    repository.api.updateConsent(
                        shop.id,
                        customer.id,
                        ConsentUpdateRequest(ConsentUpdateRequest.Promotional(emailConsent, phoneConsent))
                    )
                }
            }
        }

        /**
         * Books the order and then tracks success or failure, so analytics fire before the result
         * message is handled.
         */
        data class BookAppointment(val bookingInfo: BookingInfo) :
            Effekt<Deps, Msg> by Effekt.single({ deps ->
                val result = deps.appointmentsRepository.bookOrder(bookingInfo)
                if (result is Try.Success) trackBookingSuccess(bookingInfo) else trackBookingFailure(bookingInfo)
                // The booking makes the customer known: their answers to the shop's consents go to it.
                val agreements = bookingInfo.bookingAgreements
                if (result is Try.Success && agreements != null) {
                    // Consent goes to the shop and customer from the booking result, not from
                    // local state; a null result customer makes updateConsent a no-op.
                    updateConsent(deps.consentV3Repository, result.value.shop, agreements, result.value.customer)
                }
                Msg.BookingOrderResult(result)
            })

        /**
         * Creates a cart from deep-link ids and returns the args with the result, so the handler
         * can retry or fall back with the same link.
         */
        data class CreateCartInInitFromArgs(val args: BookingFlowArgs.DeepLinkWithIds) :
            Effekt<Deps, Msg> by Effekt.single({ deps ->
                Msg.CreateCartInInitFromArgsResult(deps.cartRepository.createCart(args), args)
            })

        /**
         * Long-lived listener that turns every current-screen value into a message; it should run
         * once for the flow's life.
         */
        object ListenForCurrentScreenInput :
            Effekt<Deps, Msg> by Effekt.listen({ deps ->
                deps.currentScreenInput.map { Msg.CurrentScreenInputReceived(it) }
            })

        object ListenForToolbarInputs :
            Effekt<Deps, Msg> by Effekt.listen({ deps ->
                deps.toolbarInputs.map { Msg.ToolbarInputReceived(it) }
            })

        /**
         * Opens confirmation on the main router with the BookingInfo captured when the effect was
         * created.
         */
        data class NavigateToConfirmationScreen(val bookingInfo: BookingInfo) :
            Effekt<Deps, Msg> by Effekt.onMain({ deps ->
                deps.router.navigateTo(Screens.BookingV3.Confirm(bookingInfo))
            })

        /**
         * Publishes the new cart into the replaying DeepLinkCartCreatedFlow so screens that
         * subscribe later still receive it.
         */
        data class NotifyDeepLinkCartCreated(val deepLinkCartCreated: DeepLinkCartCreated) :
            Effekt<Deps, Msg> by Effekt.fireAndForget({ deps ->
                deps.deepLinkCartCreatedFlow.emit(deepLinkCartCreated)
            })

        /**
         * delay is in milliseconds and runs before the callback. With the default 0 the parent is
         * told at once.
         */
        data class NotifyParent(val output: Output, val delay: Long = 0L) :
            Effekt<Deps, Msg> by Effekt.onMain({ deps ->
                kotlinx.coroutines.delay(delay)
                deps.parentListener.onOutput(output)
            })

        /**
         * Reschedules one existing appointment to the chosen slot. Success or failure returns as
         * SingleApptRescheduleResult.
         */
        data class RescheduleSingleAppointment(val singleApptId: String, val newTimeslot: ShopDateTime) :
            Effekt<Deps, Msg> by Effekt.single({ deps ->
                Msg.SingleApptRescheduleResult(
                    deps.appointmentsRepository.rescheduleAppointment(singleApptId, newTimeslot)
                )
            })

        data class SendBookingChooseALocationInput(val input: BookingChooseLocation.Input) :
            Effekt<Deps, Msg> by Effekt.fireAndForget({ deps ->
                deps.chooseALocationInputs.emit(input)
            })

        /**
         * Unlike the other Send effects this one is onMain, and ExpandMapInNewParent carries a
         * ViewGroup.
         */
        data class SendBookingMapInput(val input: BookingMap.Input) :
            Effekt<Deps, Msg> by Effekt.onMain({ deps ->
                deps.bookingMapInputs.emit(input)
            })

        data class SendCartInput(val input: BookingCart.Input) :
            Effekt<Deps, Msg> by Effekt.fireAndForget({ deps ->
                deps.bookingCartInputs.emit(input)
            })

        data class SendChooseTimeInput(val input: BookingChooseTimeSelection.Input) :
            Effekt<Deps, Msg> by Effekt.fireAndForget({ deps ->
                deps.chooseTimeInputs.emit(input)
            })

        data class SendConfirmationFlowInput(val input: BookingConfirmFlow.Input) :
            Effekt<Deps, Msg> by Effekt.fireAndForget({ deps ->
                deps.bookingBookingConfirmationFlowInputs.emit(input)
            })

        /**
         * Waits delay milliseconds before emitting. onContinueClicked passes 1000, so the overlay
         * state flips one second after navigation starts.
         */
        data class SendOverlayShowing(val overlayShowing: OverlayShowing, val delay: Long = 0L) :
            Effekt<Deps, Msg> by Effekt.fireAndForget({ deps ->
                kotlinx.coroutines.delay(delay)
                deps.overlayShowingInput.emit(overlayShowing)
            })

        data class SendProcessingInput(val input: BookingProcessing.Input) :
            Effekt<Deps, Msg> by Effekt.fireAndForget({ deps ->
                deps.bookingProcessingInputs.emit(input)
            })

        /**
         * Wraps the throwable and the failed step into BookingProcessing.Input.Failure for the
         * processing screen.
         */
        data class SendProcessingInputError(
            val throwable: Throwable,
            val processingErrorType: ProcessingErrorType
        ) : Effekt<Deps, Msg> by Effekt.fireAndForget({ deps ->
            deps.bookingProcessingInputs.emit(BookingProcessing.Input.Failure(throwable, processingErrorType))
        })

        data class SendThankYouInput(val input: BookingThankYou.Input) :
            Effekt<Deps, Msg> by Effekt.fireAndForget({ deps ->
                deps.bookingThankYouInputs.emit(input)
            })

        /**
         * Opens the new-feature screen on the overlay router, then records the group-appointment
         * feature as shown. The record is written only after navigateTo returns.
         */
        data class ShowGANewFeatureModal(val delay: Long = 0L) :
            Effekt<Deps, Msg> by Effekt.onMain({ deps ->
                kotlinx.coroutines.delay(delay)
                deps.overlayRouter.navigateTo(Screens.BookingV3.NewFeature())
                deps.newFeatureStorage.setShown(NewFeatureType.GroupAppointment)
            })

        data class TrackAnalyticsEvent(val eventName: String) :
            Effekt<Deps, Msg> by Effekt.onMain({ _ ->
                SquireApp.analyticsService.track(eventName, emptyMap())
            })

        /**
         * When useDefaultOnError is true, a failed fetch becomes Success(defaultConsentConfig);
         * when false, the failure reaches onConsentConfigResult, which ignores it.
         */
        data class UpdateBookingAgreementsConfig(
            val shop: Shop,
            val customerInfo: CustomerInfo?,
            val useDefaultOnError: Boolean
        ) : Effekt<Deps, Msg> by Effekt.single({ deps ->
            val result = deps.consentV3Repository.getConsentConfig(shop, customerInfo)
            Msg.ConsentConfigResult(
                if (useDefaultOnError && result is Try.Failure) Try.Success(defaultConsentConfig) else result
            )
        })

        /**
         * Emits two messages in order: first a loading marker, then the updated cart. Both carry
         * the orderSelection of the captured bookingInfo.
         */
        data class UpdateCartInfo(val bookingInfo: BookingInfo) :
            Effekt<Deps, Msg> by Effekt.listen({ deps ->
                flow {
                    emit(Msg.CartInfoIsLoading(bookingInfo.orderSelection))
                    emit(Msg.CartInfoResult(bookingInfo.orderSelection, deps.cartRepository.updateCart(bookingInfo)))
                }
            })

        /**
         * Updates the customer's contact details. The result drives onCustomerUpdateResult, which
         * books only on success.
         */
        data class UpdateCustomerRequiredInformation(
            val customerId: String,
            val contactInfo: ContactInformation.State
        ) : Effekt<Deps, Msg> by Effekt.single({ deps ->
            Msg.CustomerUpdateResult(deps.customersRepository.updateCustomer(customerId, contactInfo))
        })

        /**
         * Pushes the current shop, possibly null, into the context info flow.
         */
        data class UpdateLaunchDarklyContextInfo(val shop: Shop?) :
            Effekt<Deps, Msg> by Effekt.fireAndForget({ deps ->
                deps.bookingLaunchDarklyContextInfoFlow.update(shop)
            })
    }

    /**
     * Relays the chosen shop's id from the about screen to the location chooser as
     * OnLocationSelected.
     */
    fun onAboutLocationOutput(state: State, output: BookingAboutLocation.Output): Upd<State, Effekt<Deps, Msg>> = when (output) {
        is BookingAboutLocation.Output.OnLocationSelected -> withEffect(
            state,
            Effects.SendBookingChooseALocationInput(
                BookingChooseLocation.Input.OnLocationSelected(output.shop.id)
            )
        )
    }

    /**
     * Map expansion is signalled through a one-shot Event in State with no effect. The permissions
     * request goes through the overlay router.
     */
    fun onBookingMapGlobalOutput(state: State, output: BookingMap.GlobalOutput): Upd<State, Effekt<Deps, Msg>> = when (output) {
        is BookingMap.GlobalOutput.ChangeFragmentContainerToExpandMap ->
            withEffects(state.copy(expandMap = Event(output.mapUid)), emptySet())
        is BookingMap.GlobalOutput.ShowLocationPermissions -> withEffect(
            state,
            NavigationEffects.NavigateTo(Screens.AskPermissions(FlagshipPermission.LOCATION), false) {
                // Receiver is Deps; this picks the overlay router rather than the main one.
                overlayRouter
            }
        )
    }

    /**
     * Failures leave State unchanged. A config equal to the current one keeps the prompts already
     * answered. A different config replaces BookingAgreements with null prompts and drops earlier
     * answers, while agreementsPrepared is left as it was.
     */
    fun onConsentConfigResult(state: State, result: Try<ConsentConfig>): Upd<State, Effekt<Deps, Msg>> = when (result) {
        is Try.Success -> {
            val consentConfig = result.value
            val bookingInfo = state.bookingInfo
            if (bookingInfo.bookingAgreements?.consentConfig == consentConfig) {
                withEffects(state, emptySet())
            } else {
                withEffects(
                    state.copy(
                        bookingInfo = bookingInfo.copy(bookingAgreements = BookingAgreements(consentConfig, null))
                    ),
                    emptySet()
                )
            }
        }
        is Try.Failure -> withEffects(state, emptySet())
    }

    /**
     * Turns a deep-link cart into state, then schedules follow-up effects. Any exception in either
     * stage falls back to onDeepLinkCartCreationFailed with the state from before the cart.
     */
    fun onCreateCartInInitFromArgsResult(
        state: State,
        result: Try<CartInfo>,
        args: BookingFlowArgs.DeepLinkWithIds
    ): Upd<State, Effekt<Deps, Msg>> = when (result) {
        is Try.Success -> {
            val cartInfo = result.value
            val newState = try {
                // Builds appointments from the cart first, then applies cart details such as
                // barbers, tips, cart id and promo. applyCartInfo needs the apptsInfo that
                // withCartAppts always supplies.
                val cartState = state.mapBookingInfo { copy(orderSelection = applyCartInfo(withCartAppts(orderSelection, cartInfo), cartInfo), priceInformation = cartInfo.priceInformation, cartInfo = cartInfo) }
                val argsState = cartState.mapBookingInfo { copy(bookingFlowArgs = args) }
                argsState.copy(toolbar = argsState.toolbar.copy(showProgress = false))
            } catch (e: Exception) {
                Logger.error(e)
                return onDeepLinkCartCreationFailed(args, state, e)
            }
            val bookingInfo = newState.bookingInfo
            try {
                // Consent config is fetched without a default here, so a failed fetch leaves
                // bookingAgreements null until Continue asks again with defaults.
                val effects = mutableSetOf<Effekt<Deps, Msg>>(
                    Effects.UpdateBookingAgreementsConfig(cartInfo.shop!!, bookingInfo.customerInfo, false),
                    Effects.NotifyDeepLinkCartCreated(DeepLinkCartCreated(cartInfo))
                )
                // A rebook link also replaces the router root with the screen RebookHelper picks
                // for the rebuilt order.
                if (args is BookingFlowArgs.DeepLinkWithIds.Rebook) {
                    effects.add(
                        NavigationEffects.NewRoot(RebookHelper.rebookScreen(bookingInfo.orderSelection)) {
                            router
                        }
                    )
                }
                withEffects(newState, effects)
            } catch (e: Exception) {
                Logger.error(e)
                onDeepLinkCartCreationFailed(args, state, e)
            }
        }
        is Try.Failure -> onDeepLinkCartCreationFailed(args, state, result.error)
    }

    /**
     * Both branches clear bookingFlowArgs and hide the toolbar progress.
     */
    fun onDeepLinkCartCreationFailed(args: BookingFlowArgs.DeepLinkWithIds, state: State, error: Throwable): Upd<State, Effekt<Deps, Msg>> {
        val clearedState = state.copy(bookingInfo = state.bookingInfo.copy(bookingFlowArgs = null))
        val newState = clearedState.copy(toolbar = clearedState.toolbar.copy(showProgress = false))
        val effects = LinkedHashSet<Effekt<Deps, Msg>>()
        // Only a book link that carried a promo code gets a retry.
        if (args is BookingFlowArgs.DeepLinkWithIds.BookFromDeepLink && args.promoCode != null) {
            if (error is SquireException.HttpException) {
                // For example, backendCode "promo.errors.expired" retries the same shop and barber
                // with a null promo and shows an Info alert. A null code or any other prefix falls
                // through to the location chooser.
                val backendCode = error.errorMessage.backendCode
                if (backendCode != null && backendCode.startsWith("promo.errors")) {
                    // Retry without the rejected promo code
                    effects.add(
                        Effects.CreateCartInInitFromArgs(
                            BookingFlowArgs.DeepLinkWithIds.BookFromDeepLink(args.shopId, null, args.barberId)
                        )
                    )
                    effects.add(AlertEffects.ShowError(error, AlertType.Info) { alertShowerInputs })
                    return withEffects(newState, effects)
                }
            }
        }
        // Fallback: the location-choosing flow becomes the new root and the error is shown as a
        // normal alert.
        val screen = SquireFragmentScreen(
            BookingChooseLocationFlowArgs(false),
            "BookingChooseLocationFlowFragment"
        ) { BookingChooseLocationFlowFragment() }
        effects.add(NavigationEffects.NewRoot(screen) { router })
        effects.add(AlertEffects.ShowError(error) { alertShowerInputs })
        return withEffects(newState, effects)
    }

    /**
     * Booking waits for the customer update: on success the saved customer becomes
     * ExistingCustomer and BookAppointment uses the new bookingInfo. On failure the processing
     * screen gets a CUSTOMER_UPDATE error.
     */
    fun onCustomerUpdateResult(state: State, result: Try<Customer>): Upd<State, Effekt<Deps, Msg>> = when (result) {
        is Try.Success -> {
            val newState = state.copy(
                bookingInfo = state.bookingInfo.copy(customerInfo = CustomerInfo.ExistingCustomer(result.value))
            )
            withEffect(newState, Effects.BookAppointment(newState.bookingInfo))
        }
        is Try.Failure -> withEffect(
            state,
            Effects.SendProcessingInputError(result.error, ProcessingErrorType.CUSTOMER_UPDATE)
        )
    }

    /**
     * Passes the map uid and the new parent view on to the map screen unchanged.
     */
    fun onExpandBookingMap(state: State, mapUid: String, newParentView: ViewGroup): Upd<State, Effekt<Deps, Msg>> =
        withEffect(state, Effects.SendBookingMapInput(BookingMap.Input.ExpandMapInNewParent(mapUid, newParentView)))

    /**
     * Closing the feature modal tells the cart the modal is no longer showing.
     */
    fun onNewFeatureOutput(state: State, output: NewFeature.Output): Upd<State, Effekt<Deps, Msg>> = when (output) {
        is NewFeature.Output.OnClosed ->
            withEffect(state, Effects.SendCartInput(BookingCart.Input.GANewFeatureModalShowing(false)))
    }

    /**
     * Continue is a series of gates. Each call resolves the first missing piece: agreements, cart,
     * cart barber, prepared prompts, acceptance. Preparing the prompts goes straight on to
     * acceptance; the other gates return before going further.
     */
    fun onContinueClicked(state: State): Upd<State, Effekt<Deps, Msg>> {
        // A selection that cannot book only logs a non-fatal assertion and changes nothing.
        val orderSelection = state.orderSelection
        val isAllSet = orderSelection.canBook
        if (!isAllSet) {
            Logger.nonFatal(AssertionException("Failed requirement"))
            return withEffects(state, emptySet())
        }
        val bookingInfo = state.bookingInfo
        val agreements = bookingInfo.bookingAgreements
        // With no agreements yet, this fetches config with defaults on error and refreshes the
        // cart in the same pass; the user must press Continue again.
        if (agreements == null) {
            return withEffects(
                state,
                setOf(
                    Effects.UpdateBookingAgreementsConfig(orderSelection.shop!!, bookingInfo.customerInfo, true),
                    Effects.UpdateCartInfo(bookingInfo)
                )
            )
        }
        // A missing cart, or a last appointment that is not a waiting list and still has no final
        // barber, only requests a cart update. applyCartInfo sets finalBarberInfo from the cart.
        if (bookingInfo.cartInfo == null) {
            return withEffect(state, Effects.UpdateCartInfo(bookingInfo))
        }
        val currentAppt = orderSelection.lastApptOrderSelection
        if (currentAppt?.finalBarberInfo == null && currentAppt?.isWaitingList != true) {
            return withEffect(state, Effects.UpdateCartInfo(bookingInfo))
        }
        // The first Continue that reaches this point builds the prompt list, marks
        // agreementsPrepared and goes on to the acceptance check below.
        if (!bookingInfo.agreementsPrepared) {
            val promptStates: List<AgreementPromptState>
            if (isAllSet && agreements != null) {
                require(orderSelection.canBook) { "state.orderSelection.canBook" }
                val shop = orderSelection.shop ?: throw NullPointerException("shop must not be null")
                if (currentAppt == null) {
                    throw NullPointerException("currentAppt must not be null")
                }
                // Worked case: an adults-only shop, a non-waiting-list appointment and phone
                // consent only give MinimumAge, CancellationPolicy and ConsentPhone. Earlier
                // answers for ConsentEmail and ConsentPhone keep ConsentPhone, drop ConsentEmail
                // and add the other two as Pending.
                val requiredPrompts = ArrayList<AgreementPrompt>()
                if (shop.adultsOnly) {
                    requiredPrompts.add(AgreementPrompt.MinimumAge())
                }
                if (!currentAppt.isWaitingList) {
                    requiredPrompts.add(AgreementPrompt.CancellationPolicy(bookingInfo.cancellationDeadline))
                }
                val shopName = shop.name
                if (agreements.consentConfig.showPhoneConsent) {
                    requiredPrompts.add(AgreementPrompt.ConsentPhone(shopName))
                }
                if (agreements.consentConfig.showEmailConsent) {
                    requiredPrompts.add(AgreementPrompt.ConsentEmail(shopName))
                }
                val states = agreements.prompts?.toMutableList() ?: ArrayList()
                // Drop answers to prompts that are no longer required
                states.removeIf { it.prompt !in requiredPrompts }
                val answeredPrompts = states.map { it.prompt }
                // Kept answers stay in their earlier order and new Pending prompts are appended
                // after them.
                states.addAll((requiredPrompts - answeredPrompts.toSet()).map { AgreementPromptState.Pending(it) })
                promptStates = states
            } else {
                Logger.nonFatal(AssertionException("Failed requirement"))
                promptStates = emptyList()
            }
            val newAgreements = bookingInfo.bookingAgreements?.copy(prompts = promptStates)
            // The recursion ends because agreementsPrepared is now true, so the second pass skips
            // this block and goes to the acceptance check.
            return onContinueClicked(
                state.copy(
                    bookingInfo = bookingInfo.copy(agreementsPrepared = true, bookingAgreements = newAgreements)
                )
            )
        }
        val allAccepted = agreements.allAccepted
        if (!allAccepted) {
            // Any prompt not accepted opens the prompts overlay; the answers come back through
            // AgreementPromptsOutput.
            return navigateToAgreementPrompts(state)
        }
        // Confirmation needs a chosen time on the last appointment; without one the click ends in
        // a logged non-fatal.
        if (bookingInfo.orderSelection.lastApptOrderSelection?.timeInfo != null && allAccepted) {
            return withEffects(
                state,
                setOf(
                    Effects.NavigateToConfirmationScreen(bookingInfo),
                    Effects.SendOverlayShowing(OverlayShowing.HasOverlay, 1000L)
                )
            )
        }
        Logger.nonFatal(AssertionException("Failed requirement"))
        return withEffects(state, emptySet())
    }

    /**
     * Two paths. If every prompt is already accepted, the reschedule request is sent. Otherwise a
     * single cancellation-policy prompt is built and shown. The check for non-empty prompts means
     * an empty list counts as not accepted.
     */
    fun onRescheduleClicked(state: State): Upd<State, Effekt<Deps, Msg>> {
        val currentAppt = state.orderSelection.lastApptOrderSelection
        val timeSlot = currentAppt?.timeInfo as? BookingOrderSelection.SelectedTimeInfo.TimeSlot
        val time = timeSlot?.time
        if (time != null) {
            val bookingInfo = state.bookingInfo
            val agreements = bookingInfo.bookingAgreements
            if (agreements != null) {
                val prompts = agreements.prompts
                if (prompts != null && prompts.isNotEmpty() && agreements.allAccepted) {
                    // isLoading goes true, and the choose-time screen is disabled until the result
                    // arrives; onSingleApptRescheduleResult undoes both on failure.
                    val newState = state.copy(bookingInfo = bookingInfo.copy(isLoading = true))
                    val apptId = newState.bookingInfo.specialModeInfo?.apptId
                    return withEffects(
                        newState,
                        setOf(
                            Effects.RescheduleSingleAppointment(apptId!!, time),
                            Effects.SendChooseTimeInput(BookingChooseTimeSelection.Input.DisableUiFromParent(true))
                        )
                    )
                }
            }
            // The cast throws when the primary barber is not a WithBarber.
            val barberInfo = currentAppt!!.primaryBarberInfo as SelectedBarberInfo.WithBarber
            // Cancellation deadline is the slot minus the barber's cancellationMinutes; a 14:00
            // slot with 120 minutes gives 12:00.
            val cancellationTime = time.minusMinutes(barberInfo.barber.cancellationMinutes)
            val promptStates = listOf(AgreementPromptState.Pending(AgreementPrompt.CancellationPolicy(cancellationTime)))
            // Prompts are set only on existing agreements. With null agreements,
            // navigateToAgreementPrompts finds no prompts and only logs.
            return navigateToAgreementPrompts(
                state.copy(
                    bookingInfo = bookingInfo.copy(
                        bookingAgreements = bookingInfo.bookingAgreements?.copy(prompts = promptStates)
                    )
                )
            )
        }
        Logger.nonFatal(AssertionException("Rescheduled button clicked without a selected timeslot in state"))
        return withEffects(state, emptySet())
    }

    /**
     * When permissions finish, the map is asked to re-check them rather than being told the
     * result.
     */
    fun onPermissionsOutput(state: State, output: Permissions.Output): Upd<State, Effekt<Deps, Msg>> = when (output) {
        is Permissions.Output.Finish ->
            withEffect(state, Effects.SendBookingMapInput(BookingMap.Input.CheckPermissions))
    }

    /**
     * Success shows a confirmation alert and tells the parent at once. On success isLoading stays
     * true and the time screen stays disabled.
     */
    fun onSingleApptRescheduleResult(state: State, result: Try<Unit>): Upd<State, Effekt<Deps, Msg>> = when (result) {
        is Try.Success -> withEffects(
            state,
            setOf(
                AlertEffects.ShowAlert(Text.ResText(R.string.appointment_rescheduled), AlertType.Success) {
                    alertShowerInputs
                },
                Effects.NotifyParent(Output.AppointmentRescheduled, 0L)
            )
        )
        is Try.Failure -> withEffects(
            state.copy(bookingInfo = state.bookingInfo.copy(isLoading = false)),
            setOf(
                Effects.SendChooseTimeInput(BookingChooseTimeSelection.Input.DisableUiFromParent(false)),
                AlertEffects.ShowError(result.error) { alertShowerInputs }
            )
        )
    }

    /**
     * Runs after each update. It starts one cart refresh when the order selection changed, no
     * refresh is in flight and the mapper says the selection is ready. For example, picking a new
     * service sets isLoading and emits UpdateCartInfo.
     */
    fun onStateChanged(prevState: State, state: State, msg: Msg): Upd<State, Effekt<Deps, Msg>> {
        // Cart results and cart updates from the confirmation flow must not trigger another cart update
        if (prevState.bookingInfo.isLoading ||
            msg is Msg.CartInfoResult ||
            msg is Msg.CreateCartInInitFromArgsResult ||
            (msg is Msg.ConfirmationFlowOutput && msg.output is BookingConfirmFlow.Output.CartUpdated) ||
            !BookingCartMapper.shouldSendCartUpdate(state.orderSelection) ||
            state.orderSelection == prevState.orderSelection
        ) {
            return withEffects(state, emptySet())
        }
        // isLoading set here makes the next call return early through the prevState check, so
        // refreshes do not pile up.
        val updatedState = state.copy(bookingInfo = state.bookingInfo.copy(isLoading = true))
        return withEffect(updatedState, Effects.UpdateCartInfo(updatedState.bookingInfo))
    }

    /**
     * A link starts with no shop and no appointments: its cart brings the shop, an appointment for
     * each order with the order's barber and services, and the link's promo.
     */
    fun withCartAppts(orderSelection: BookingOrderSelection, cartInfo: CartInfo) = orderSelection.copy(
        shop = cartInfo.shop,
        apptsInfo = BookingOrderSelection.ApptsInfo(cartInfo.orders.map { order ->
            BookingOrderSelection.ApptOrderSelection(
                order.barber?.let { SelectedBarberInfo.WithBarber(it) },
                order.services.map {
                    Service.DefaultService(it.id, it.name, it.label, 0, null, true, cartInfo.shop.currency, it.cost, it.duration)
                },
            )
        }.ifEmpty { listOf(BookingOrderSelection.ApptOrderSelection()) }),
        deepLinkPromo = cartInfo.promoCode,
    )

    /**
     * Matches cart orders to appointments by index. An appointment with no cart order at that
     * index gets a null final barber and null tip info. It requires apptsInfo, and it needs a shop
     * when a first tip is created.
     */
    fun applyCartInfo(orderSelection: BookingOrderSelection, cartInfo: CartInfo): BookingOrderSelection {
        val apptsInfo = requireNotNull(orderSelection.apptsInfo)
        val appts = apptsInfo.apptsOrders.mapIndexed { index, selection ->
            val orderInfo = cartInfo.orders.getOrNull(index)
            val barber = orderInfo?.barber?.let { SelectedBarberInfo.WithBarber(it) }
            val tipInfo = selection.tipInfo
            // Tip info exists only when the cart order has tip percentages; otherwise any earlier
            // tip info is removed.
            val newTipInfo = if (orderInfo?.tipPercentages != null) {
                // On the first tip info, the tip comes from the cart's selected tip, then its
                // custom tip, the shop's suggested one.
                if (tipInfo == null) {
                    val shop = orderSelection.shop!!
                    TipInfo(
                        orderInfo.tipPercentages,
                        shop.currency,
                        null,
                        orderInfo.selectedTip ?: orderInfo.customTip,
                        shop.earlyTipping
                    )
                } else {
                    // A predefined tip is kept by matching its percentage in the new list, or
                    // becomes null if that percentage is gone. A custom tip takes the cart's
                    // custom tip. Any other case takes the cart's selected tip, then its custom
                    // one.
                    val selectedTip = when (val tip = tipInfo.selectedTip) {
                        is Tip.Predefined -> orderInfo.tipPercentages.firstOrNull { it.percentage == tip.percentage }
                        is Tip.Custom -> orderInfo.customTip
                        else -> orderInfo.selectedTip ?: orderInfo.customTip
                    }
                    // customTip is kept only when the chosen tip is a Tip.Custom; choosing a
                    // predefined tip clears it.
                    tipInfo.copy(
                        predefinedTips = orderInfo.tipPercentages,
                        customTip = selectedTip as? Tip.Custom,
                        selectedTip = selectedTip
                    )
                }
            } else {
                null
            }
            selection.copy(finalBarberInfo = barber, tipInfo = newTipInfo)
        }
        // Cart id and promo code always come from the cart response, which replaces the
        // local values.
        return orderSelection.copy(
            cartId = cartInfo.id,
            apptsInfo = BookingOrderSelection.ApptsInfo.of(list = appts),
            promoCode = cartInfo.promoCode?.code
        )
    }

    /**
     * Opens the prompts screen on the overlay router with the current prompt list and marks an
     * overlay as showing. A null prompt list only logs.
     */
    fun navigateToAgreementPrompts(state: State): Upd<State, Effekt<Deps, Msg>> {
        val bookingInfo = state.bookingInfo
        if (bookingInfo.bookingAgreements?.prompts != null) {
            val prompts = bookingInfo.bookingAgreements!!.prompts!!
            val screen = SquireFragmentScreen(BookingAgreementPromptsArgs(prompts)) { BookingAgreementPromptsFragment() }
            return withEffects(
                state,
                setOf(
                    NavigationEffects.NavigateTo(screen, false) { overlayRouter },
                    Effects.SendOverlayShowing(OverlayShowing.HasOverlay)
                )
            )
        }
        Logger.nonFatal(AssertionException("Failed requirement"))
        return withEffects(state, emptySet())
    }

    /**
     * Every appointment must have a primary barber, at least one service and no time yet; one
     * appointment that already has a time blocks navigation.
     */
    fun navigateToChooseTime(state: State, isEditing: Boolean): Upd<State, Effekt<Deps, Msg>> {
        val orderSelection = state.bookingInfo.orderSelection
        val shop = orderSelection.shop
        val apptsInfo = orderSelection.apptsInfo
        if (shop != null && apptsInfo?.apptsOrders != null &&
            apptsInfo.apptsOrders.all {
                it.primaryBarberInfo != null && !it.services.isNullOrEmpty() && it.timeInfo == null
            }
        ) {
            val appts = apptsInfo!!.apptsOrders.map {
                BookingChooseTimeFlowArgs.ApptInfo(requireNotNull(it.primaryBarberInfo), requireNotNull(it.services))
            }
            // The ChooseTime args are built from isEditing and a false flag; the screen opens on
            // the main router.
            val screen = Screens.BookingV3.ChooseTime(BookingChooseTimeFlowArgs(shop, appts, isEditing, false))
            return withEffect(state, NavigationEffects.NavigateTo(screen) { router })
        }
        Logger.nonFatal(AssertionException("Failed requirement"))
        return withEffects(state, emptySet())
    }

    /**
     * Sends the whole BookingInfo to the cart whenever any field differs, not only the order
     * selection.
     */
    fun onBookingInfoChanged(prevState: State, state: State): Set<Effekt<Deps, Msg>> =
        if (state.bookingInfo == prevState.bookingInfo) {
            emptySet()
        } else {
            setOf(Effects.SendCartInput(BookingCart.Input.BookingInfoUpdated(state.bookingInfo)))
        }

    class Deps @Inject constructor(
        val bookingFlowArgs: BookingFlowArgs,
        val router: Router,
        @BookingOverlay val overlayRouter: Router,
        val toolbarInputs: ToolbarInputs,
        val deepLinkCartCreatedFlow: DeepLinkCartCreatedFlow,
        val currentScreenInput: CurrentScreenInput,
        val overlayShowingInput: OverlayShowingInput,

        val bookingCartInputs: BookingCart.Inputs,
        val bookingProcessingInputs: BookingProcessing.Inputs,
        val bookingThankYouInputs: BookingThankYou.Inputs,
        val bookingBookingConfirmationFlowInputs: BookingConfirmFlow.Inputs,
        val appointmentsRepository: AppointmentsRepository,
        val waitingListsRepository: WaitingListsRepository,
        val currentCustomerV3Repository: CurrentCustomerV3Repository,
        shopsRepository: ShopsRepository,
        val customersRepository: CustomersRepository,
        val cartRepository: CartRepository,

        val consentV3Repository: ConsentV3Repository,
        val authManager: AuthManager,
        val alertShowerInputs: AlertShower.Inputs,
        val errorDelegate: ErrorDelegate,
        val parentListener: ParentListener,

        val bookingMapInputs: BookingMap.Inputs,
        val chooseALocationInputs: BookingChooseLocation.Inputs,

        val chooseTimeInputs: BookingChooseTimeSelection.Inputs,
        chooseBarberSelectionInputs: BookingChooseBarberSelection.Inputs,

        val configProvider: ConfigProvider,
        val bookingLaunchDarklyContextInfoFlow: BookingLaunchDarklyContextInfoFlow,
        val newFeatureStorage: NewFeatureStorage
    )

    /**
     * Wraps the created cart for DeepLinkCartCreatedFlow.
     */
    data class DeepLinkCartCreated(val cartInfo: CartInfo) {}

    /**
     * Emits when a cart has been created from a deep link; a screen that starts waiting for it after
     * the cart came still gets it.
     */
    class DeepLinkCartCreatedFlow : MutableSharedFlow<DeepLinkCartCreated> by MutableSharedFlow(replay = 1)
}
