/*
 * Runs the app's root screen flow as an update function: inputs from outside, auth-state changes,
 * HTTP 401 and 503 notices and the outputs of child screens all arrive as Msg values, and update
 * returns a new State plus a set of effects. Effects reach the router, the auth manager, the
 * appointments repository and the input flows of child screens through Deps. Subscription effects
 * turn those flows back into Msg values. State keeps the auth state, how the app was started, and
 * one booking action held back while the customer signs in from KYC; handleAppStart and
 * navigateToDeepLink decide where deep links lead.
 */
package com.privovik.squire.screens.root

import android.os.Parcelable
import androidx.core.util.PatternsCompat
import com.privovik.alerts.AlertEffects
import com.privovik.alerts.AlertShower
import com.privovik.alerts.data.AlertType
import com.privovik.common.Point
import com.privovik.common.formatted
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.trymonad.Try
import com.privovik.common.utils.AssertionException
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.resources.Text
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.auth.AuthState
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.appointments.BookingOrder
import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.customers.Customer
import com.privovik.squire.data.features.customers.api.CustomerResponseToMigrationCustomer
import com.privovik.squire.data.features.customers.customerFromMigration
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.migration.Customer as MigrationCustomer
import com.privovik.squire.data.network.di.providers.Auth401Notifier
import com.privovik.squire.data.network.di.providers.Maintenance503Notifier
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.account.deletion.action.AccountDeletionAction
import com.privovik.squire.screens.appointment_details.AppointmentDetails
import com.privovik.squire.screens.appointment_details.data.AppointmentDetailsArgs
import com.privovik.squire.screens.appointment_list.AppointmentList
import com.privovik.squire.screens.appointment_list.data.AppointmentListArgs
import com.privovik.squire.screens.appointment_lookup.AppointmentLookup
import com.privovik.squire.screens.auth_flow.flow.AuthFlow
import com.privovik.squire.screens.auth_flow.flow.data.AuthFlowArgs
import com.privovik.squire.screens.auth_flow.sign_in.data.SignInArgs
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.MapViewInitializer
import com.privovik.squire.screens.engage_campaign.EngageCampaignDetails
import com.privovik.squire.screens.engage_campaign.data.EngageCampaignDetailsArgs
import com.privovik.squire.screens.home.main_flow.HomeMainFlow
import com.privovik.squire.screens.home.personalapp.disconnect.DisconnectFromBarber
import com.privovik.squire.screens.splash.SplashInput
import com.privovik.squire.screens.splash.SplashInputs
import com.privovik.squire.screens.splash.SplashOutput
import com.privovik.squire.screens.splash.SplashOutputs
import com.privovik.squire.screens.surveys.headless.NpsSurveyHelper
import com.privovik.squire.screens.webview.data.WebViewerArgs
import com.privovik.squire.utils.deeplink.DeepLinkResult
import com.github.terrakok.cicerone.Router
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.parcelize.Parcelize
import logging.Logger2
import javax.inject.Inject

object RootFlow {

	/**
	 * Requests pushed in from outside the root screen; SubscribeToInputs wraps each one as
	 * Msg.InputReceived, so update handles them like any other message.
	 */
	sealed class Input {
		sealed class AppStart : Input() {
			data object Default : AppStart()
			data class DeepLink(val deeplink: DeepLinkResult.DeepLink) : AppStart()
		}

		sealed class OpenBooking : Input() {
			data class WithAppointmentId(val appointmentId: String) : OpenBooking()
		}

		data class OpenRebookFlow(val appointmentId: String) : Input()
	}

	/**
	 * A MutableSharedFlow() built with no arguments has no replay and no buffer, so an input
	 * emitted while SubscribeToInputs is not collecting is dropped, and emit suspends until the
	 * collector has taken the value.
	 */
	class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

	sealed class Msg {
		data class AuthStateChanged(val authState: AuthState) : Msg()

		/**
		 * Produced only by SubscribeToAuthHttp401Errors and SubscribeToMaintenanceHttp503Errors,
		 * which map the network notifiers' streams into these messages.
		 */
		sealed class HttpError : Msg() {
			data object AuthHttp401Error : HttpError()
			data class MaintenanceHttp503Error(val text: Text) : HttpError()
		}

		data class InputReceived(val input: Input) : Msg()

		/**
		 * Each case wraps the output of one child screen; update handles every case with an
		 * exhaustive when over that child's Output type.
		 */
		sealed class ChildOutput : Msg() {
			data class AppointmentDetailsOutput(val output: AppointmentDetails.Output) : ChildOutput()
			data class AppointmentListOutput(val output: AppointmentList.Output) : ChildOutput()
			data class AppointmentLookupOutput(val output: AppointmentLookup.Output) : ChildOutput()
			data class AuthFlowOutput(val output: AuthFlow.Output) : ChildOutput()
			data class BookingFlowOutput(val output: BookingFlow.Output) : ChildOutput()
			data class DisconnectFromBarberOutput(val output: DisconnectFromBarber.Output) : ChildOutput()
			data class EngageCampaignOutput(val output: EngageCampaignDetails.Output) : ChildOutput()
			data class HomeMainFlowOutput(val output: HomeMainFlow.Output) : ChildOutput()
			data class SplashScreenOutput(val output: SplashOutput) : ChildOutput()
		}

		// Inputs to resume flows after signing in (KYC flows)
		sealed class PendingSignInCallbackMsg : Msg(), Parcelable {
			@Parcelize
			data class BookWithDeepLink(
				val deepLink: BookingFlowArgs.DeepLinkWithIds.BookFromDeepLink,
			) : PendingSignInCallbackMsg()

			@Parcelize
			data class BookAtSpecificShopAndBarber(
				val shop: Shop,
				val barber: Barber,
			) : PendingSignInCallbackMsg()

			@Parcelize
			data class BookAtSpecificShop(val shop: Shop) : PendingSignInCallbackMsg()

			@Parcelize
			data class RebookBookingOrder(val bookingOrder: BookingOrder.Booked) : PendingSignInCallbackMsg()

			@Parcelize
			data class RebookCustomerBooking(val customerBooking: CustomerBookingSummary.CustomerBooking) :
				PendingSignInCallbackMsg()

			/**
			 * The summary may be null and goes unchanged into AppointmentListArgs when the
			 * callback runs.
			 */
			@Parcelize
			data class OpenAppointments(val customerBookingSummary: CustomerBookingSummary?) : PendingSignInCallbackMsg()

			/**
			 * When the callback runs, openSearchLocation is copied into BookingFlowArgs.Default.
			 * The appointment list's own book action relies on the false default.
			 */
			@Parcelize
			data class BookAfterChoosingLocation(val openSearchLocation: Boolean = false) : PendingSignInCallbackMsg()
		}

		/**
		 * Carries the result of RefreshBookingSummaryAfterApptUpdated. A Failure shows an error
		 * alert, and a Success is pushed to both home and the appointment list.
		 */
		data class CustomerBookingSummaryAfterApptUpdatedResult(val result: Try<CustomerBookingSummary>) : Msg()
	}

	/**
	 * Parcelable, so the whole root state can be written to a Parcel, including a held sign-in
	 * callback. Fields change only through copy inside update and its helpers: authState follows
	 * AuthStateChanged, pendingSignInCallbackMsg is set by checkAuthBeforeNavigate and cleared on
	 * AuthFlow.Success, and appStartUpConfig is set on the first AppStart.
	 */
	@Parcelize
	data class State(
		val processingState: ProcessingState = ProcessingState.Idle,
		val authState: AuthState = AuthState.SignedOut,
		val pendingSignInCallbackMsg: Msg.PendingSignInCallbackMsg? = null,
		val appStartUpConfig: AppStartUpConfig? = null,
	) : Parcelable {

		/**
		 * Stays null until the first AppStart input, and handleAppStart uses that null to detect a
		 * first run. Default means home started normally or took the deep link itself.
		 * WithDeepLink keeps a link that is opened only once the splash screen reports it was
		 * removed.
		 */
		sealed interface AppStartUpConfig : Parcelable {
			@Parcelize
			data object Default : AppStartUpConfig

			@Parcelize
			data class WithDeepLink(val deeplink: DeepLinkResult.DeepLink) : AppStartUpConfig
		}

		/**
		 * Set by update: Processing while signing out or after a barber disconnect, Empty once
		 * home reports it has loaded (with the first logo position when known), and Failed with
		 * the reservation load error. Idle is the default.
		 */
		sealed class ProcessingState : Parcelable {
			@Parcelize
			data object Idle : ProcessingState()

			@Parcelize
			data object Processing : ProcessingState()

			@Parcelize
			data class Empty(val firstItemLogoPosition: Point?) : ProcessingState()

			@Parcelize
			data class Failed(
				val throwable: Throwable?,
			) : ProcessingState()
		}
	}

	/**
	 * Built by injection and read by effects when they run. The { router } and { alertShowerInputs
	 * } lambdas passed to NavigationEffects and AlertEffects take their target from this object.
	 */
	class Deps @Inject constructor(
		val inputs: Inputs,

		val router: Router,

		val alertShowerInputs: AlertShower.Inputs,

		val errorDelegate: ErrorDelegate,

		val mapViewInitializer: MapViewInitializer,

		val configProvider: ConfigProvider,

		val authManager: AuthManager,

		val homeMainFlowInputs: HomeMainFlow.Inputs,

		val appointmentDetailsInput: AppointmentDetails.Inputs,

		val appointmentListInputs: AppointmentList.Inputs,

		val accountDeletionInputs: AccountDeletionAction.Inputs,

		val splashInputs: SplashInputs,
		val splashOutputs: SplashOutputs,

		val maintenance503Notifier: Maintenance503Notifier,
		auth: Maintenance503Notifier,
		val auth401Notifier: Auth401Notifier,

		val npsSurveyHelper: NpsSurveyHelper,

		val appointmentsRepository: AppointmentsRepository,
	)

	/**
	 * Side Effects
	 */
	object Effects {
		/**
		 * Queued only when the splash screen reports it was removed, together with the NPS
		 * notification.
		 */
		object InitMapView : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
			deps.mapViewInitializer.initMapView()
		})

		object NotifyNpsHelperSplashScreenRemoved : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
			deps.npsSurveyHelper.onSplashScreenRemoved()
		})

		/**
		 * Started by the framework as a long-lived subscription; each Input becomes
		 * Msg.InputReceived.
		 */
		object SubscribeToInputs : Effekt<Deps, Msg> by Effekt.subscription<Deps, Msg>({ deps ->
			deps.inputs.map { Msg.InputReceived(it) }
		})

		/**
		 * Used for the splash retry action. It sends the same StartDefaultLaunch input that
		 * handleAppStart sends on a first default start, so home loads again after a failed load.
		 */
		object ReEmitHomeMainFlowInput : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
			deps.homeMainFlowInputs.emit(HomeMainFlow.Input.StartDefaultLaunch)
		})

		object SubscribeToSplashOutputs : Effekt<Deps, Msg> by Effekt.subscription<Deps, Msg>({ deps ->
			deps.splashOutputs.map { Msg.ChildOutput.SplashScreenOutput(it) }
		})

		/**
		 * A data class, so two of these effects with different inputs are distinct members of an
		 * effect set, and two with equal inputs collapse into one.
		 */
		data class SendSplashInput(val input: SplashInput) : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
			deps.splashInputs.emit(input)
		})

		object SubscribeToAuthState : Effekt<Deps, Msg> by Effekt.subscription<Deps, Msg>({ deps ->
			deps.authManager.authState.map { Msg.AuthStateChanged(it) }
		})

		/**
		 * Receives MainScreenLoadSuccessfully or MainScreenLoadFailed, in step with the matching
		 * splash input, whenever home reports a load result.
		 */
		data class SendAccountDeletionInput(val input: AccountDeletionAction.Input) :
			Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
				deps.accountDeletionInputs.emit(input)
			})

		data class SendHomeMainFlowInput(val input: HomeMainFlow.Input) :
			Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
				deps.homeMainFlowInputs.emit(input)
			})

		data class SendAppointmentsListInput(val input: AppointmentList.Input) :
			Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
				deps.appointmentListInputs.emit(input)
			})

		data class SendAppointmentDetailsInput(val input: AppointmentDetails.Input) :
			Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
				deps.appointmentDetailsInput.emit(input)
			})

		/**
		 * Called with the first booked appointment's confirmation code after a booking, or with
		 * the next booking's code after a sign-in succeeds.
		 */
		data class SendAuthManagerUpdateReservationCode(val reservationCode: String) :
			Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
				deps.authManager.updateReservationCode(reservationCode)
			})

		object SendAuthManagerSignOut : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
			deps.authManager.signOut()
		})

		/**
		 * Waits delayInMS and then leaves the current screen. AuthFlow.Success passes 600 ms, so
		 * the auth flow closes before the held sign-in callback fires at 1000 ms.
		 */
		data class ExitAfterDelay(val delayInMS: Long = 0L) :
			Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
				delay(delayInMS)
				deps.router.exit()
			})

		/**
		 * Gives the auth manager the reservation code and the converted customer after an
		 * appointment lookup finds a booking with a customer.
		 */
		data class SendAuthManagerOnKyc(
			val reservationCode: String,
			val user: MigrationCustomer,
		) : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
			deps.authManager.onKyc(reservationCode, user)
		})

		/**
		 * Sends the action that waited for sign-in back into update after the delay.
		 */
		data class EmitPendingSignInMsgAfterDelay(val msg: Msg.PendingSignInCallbackMsg, val delayInMS: Long = 0L) :
			Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().returning({ _: Deps ->
				delay(delayInMS)
				msg
			})

		object SendAuthManagerHandleHttp401 : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
			deps.authManager.handleHttp401Error()
		})

		/**
		 * Home loads again once the auth manager has signed the customer out, so it loads as signed out.
		 */
		object RefreshHomeOnceSignedOut : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
			deps.authManager.authState.first { it is AuthState.SignedOut }
			deps.homeMainFlowInputs.emit(HomeMainFlow.Input.Refresh)
		})

		object SubscribeToAuthHttp401Errors : Effekt<Deps, Msg> by Effekt.subscription<Deps, Msg>({ deps ->
			deps.auth401Notifier.subscribe()
				.map { Msg.HttpError.AuthHttp401Error }
		})

		object SendAuthManagerSignOutLocally : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
			deps.authManager.signOutLocally()
		})

		/**
		 * Try.of turns a failing repository call into a Failure value, so the error comes back as
		 * a message instead of being thrown out of the effect.
		 */
		object RefreshBookingSummaryAfterApptUpdated : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().withResult({ deps ->
			Msg.CustomerBookingSummaryAfterApptUpdatedResult(
				Try.of { deps.appointmentsRepository.getCustomerBookingSummary() },
			)
		})

		object SubscribeToMaintenanceHttp503Errors : Effekt<Deps, Msg> by Effekt.subscription<Deps, Msg>({ deps ->
			deps.maintenance503Notifier.subscribe()
				.map { Msg.HttpError.MaintenanceHttp503Error(it) }
		})
	}

	/**
	 * Dispatches on the message type and returns the next state with its effects. Apart from
	 * Logger2 reports, all work is returned as effects. checkAuthBeforeNavigate calls back into
	 * this function with a PendingSignInCallbackMsg when no sign-in is needed.
	 */
	fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> =
		when (msg) {
			is Msg.InputReceived -> when (val input = msg.input) {
				is Input.AppStart -> handleAppStart(state, input)

				is Input.OpenBooking -> when (input) {
					is Input.OpenBooking.WithAppointmentId -> withEffect(
						state,
						NavigationEffects.NavigateTo(
							Screens.Root.appointmentDetails(
								AppointmentDetailsArgs.AppointmentId(input.appointmentId),
							),
							true,
						) { router },
					)
				}

				is Input.OpenRebookFlow -> withEffect(
					state,
					NavigationEffects.NavigateTo(
						Screens.BookingV3.bookingFlow(
							BookingFlowArgs.DeepLinkWithIds.Rebook(input.appointmentId),
						),
						true,
					) { router },
				)
			}

			is Msg.ChildOutput -> when (msg) {
				is Msg.ChildOutput.AppointmentListOutput -> {
					when (val output = msg.output) {
						is AppointmentList.Output.BookingSelected -> {
							// Only the first entry of the selected booking decides where details
							// open. Its saleOrderId wins when present; otherwise the appointment
							// id is used. For example, a null saleOrderId with id "a1" opens
							// AppointmentId("a1").
							val bookedAppointment = output.booking.firstEntry
							withEffect(
								state,
								NavigationEffects.NavigateTo(
									Screens.Root.appointmentDetails(
										bookedAppointment.saleOrderId?.let {
											AppointmentDetailsArgs.SaleOrderId(it)
										}
											?: AppointmentDetailsArgs.AppointmentId(bookedAppointment.id),
									),
									true,
								) { router },
							)
						}

						is AppointmentList.Output.OnBookNewAppointment -> {
							// The list's book action always starts at location choice, with
							// openSearchLocation left at its false default, and is gated by the
							// auth state like the home booking actions.
							checkAuthBeforeNavigate(state, Msg.PendingSignInCallbackMsg.BookAfterChoosingLocation())
						}
					}
				}

				is Msg.ChildOutput.HomeMainFlowOutput -> {
					when (val output = msg.output) {
						is HomeMainFlow.Output.BookAfterChoosingLocation -> {
							// In KYC the request is held and sign-in opens first. In any other
							// auth state checkAuthBeforeNavigate runs the callback at once, which
							// opens the booking flow.
							checkAuthBeforeNavigate(
								state,
								Msg.PendingSignInCallbackMsg.BookAfterChoosingLocation(output.openSearchLocation),
							)
						}

						is HomeMainFlow.Output.Rebook -> {
							// The callback rebooks using the id of the customer booking's first
							// entry.
							checkAuthBeforeNavigate(
								state,
								Msg.PendingSignInCallbackMsg.RebookCustomerBooking(output.customerBooking),
							)
						}

						is HomeMainFlow.Output.BookAtSpecificShop -> {
							checkAuthBeforeNavigate(
								state,
								Msg.PendingSignInCallbackMsg.BookAtSpecificShop(output.shop),
							)
						}

						is HomeMainFlow.Output.BookAtSpecificShopAndBarber -> {
							checkAuthBeforeNavigate(
								state,
								Msg.PendingSignInCallbackMsg.BookAtSpecificShopAndBarber(output.shop, output.barber),
							)
						}

						is HomeMainFlow.Output.Loaded -> {
							// Marks home as loaded with no logo position, and tells account
							// deletion and the splash screen that the main screen succeeded.
							withEffects(
								state.copy(processingState = State.ProcessingState.Empty(null)),
								setOf<Effekt<Deps, Msg>>(
									Effects.SendAccountDeletionInput(
										AccountDeletionAction.Input.MainScreenLoadSuccessfully,
									),
									Effects.SendSplashInput(SplashInput.MainScreenLoadSuccessfully),
								),
							)
						}

						is HomeMainFlow.Output.LocationsLoaded -> {
							// Sends the same success inputs as Loaded but leaves processingState
							// as it is.
							withEffects(
								state,
								setOf<Effekt<Deps, Msg>>(
									Effects.SendAccountDeletionInput(
										AccountDeletionAction.Input.MainScreenLoadSuccessfully,
									),
									Effects.SendSplashInput(SplashInput.MainScreenLoadSuccessfully),
								),
							)
						}

						is HomeMainFlow.Output.LogoPositionLoaded -> {
							// Like Loaded, but keeps the logo position of the first item in the
							// Empty state.
							withEffects(
								state.copy(processingState = State.ProcessingState.Empty(output.firstItemLogoPosition)),
								setOf<Effekt<Deps, Msg>>(
									Effects.SendAccountDeletionInput(
										AccountDeletionAction.Input.MainScreenLoadSuccessfully,
									),
									Effects.SendSplashInput(SplashInput.MainScreenLoadSuccessfully),
								),
							)
						}

						is HomeMainFlow.Output.Navigation.OpenAppointment -> {
							// Uses the same saleOrderId-first choice as a booking picked from the
							// appointment list.
							withEffect(
								state,
								NavigationEffects.NavigateTo(
									Screens.Root.appointmentDetails(
										output.appointment.saleOrderId?.let {
											AppointmentDetailsArgs.SaleOrderId(it)
										}
											?: AppointmentDetailsArgs.AppointmentId(output.appointment.id),
									),
									true,
								) { router },
							)
						}

						is HomeMainFlow.Output.Navigation.OpenAppointments -> {
							// A signed-out request is reported and ignored. Otherwise
							// checkAuthBeforeNavigate opens sign-in first in KYC, or opens the
							// appointment list at once when signed in.
							if (state.authState is AuthState.SignedOut) {
								val ex = AssertionException(
									"Asked to do something that needs to be signed in, but we are signed out",
								)
								Logger2.report(ex)
								withEffects(state, emptySet())
							} else {
								checkAuthBeforeNavigate(
									state,
									Msg.PendingSignInCallbackMsg.OpenAppointments(output.customerBookingSummary),
								)
							}
						}

						is HomeMainFlow.Output.Navigation.OpenCreditCards -> {
							withEffect(
								state,
								NavigationEffects.NavigateTo(
									Screens.Account.paymentCardsFlow(),
									false,
								) { router },
							)
						}

						is HomeMainFlow.Output.Navigation.OpenLookUpAppointment -> {
							withEffect(
								state,
								NavigationEffects.NavigateTo(
									Screens.Root.appointmentLookup(),
									false,
								) { router },
							)
						}

						is HomeMainFlow.Output.Navigation.OpenProfile -> {
							withEffect(
								state,
								NavigationEffects.NavigateTo(
									Screens.Account.main(),
									false,
								) { router },
							)
						}

						is HomeMainFlow.Output.Navigation.OpenSignInWithKyc -> {
							// Shows sign-in only in the KYC auth state; showSignInFromKyc reports
							// and does nothing otherwise.
							showSignInFromKyc(state)
						}

						is HomeMainFlow.Output.Navigation.OpenSignUpOrSignInChooser -> {
							withEffect(
								state,
								NavigationEffects.NavigateTo(
									Screens.Auth.authFlow(AuthFlowArgs.Default),
									false,
								) { router },
							)
						}

						is HomeMainFlow.Output.Navigation.OpenWebView -> {
							withEffect(
								state,
								NavigationEffects.NavigateTo(
									Screens.Root.webViewer(
										WebViewerArgs(Text.PlainText(output.title), output.url),
									),
									false,
								) { router },
							)
						}

						is HomeMainFlow.Output.Navigation.SignOut -> {
							// Sign-out moves to Processing, asks the auth manager to sign out, and
							// resets home's location filter to a fresh default LocationFilter.
							withEffects(
								state.copy(processingState = State.ProcessingState.Processing),
								setOf<Effekt<Deps, Msg>>(
									Effects.SendAuthManagerSignOut,
									Effects.SendHomeMainFlowInput(
										HomeMainFlow.Input.SetLocationFilter(LocationFilter()),
									),
								),
							)
						}

						is HomeMainFlow.Output.ReservationLoadingFailed -> {
							// Stores the load error in Failed and passes the same throwable to the
							// splash screen, so the splash can offer a retry.
							withEffects(
								state.copy(processingState = State.ProcessingState.Failed(output.throwable)),
								setOf<Effekt<Deps, Msg>>(
									Effects.SendAccountDeletionInput(
										AccountDeletionAction.Input.MainScreenLoadFailed,
									),
									Effects.SendSplashInput(SplashInput.MainScreenLoadFailed(output.throwable)),
								),
							)
						}

						is HomeMainFlow.Output.Navigation.DisconnectFromBarber -> {
							withEffect(
								state,
								NavigationEffects.NavigateTo(
									Screens.Root.disconnectFromBarber(),
									false,
								) { router },
							)
						}

						is HomeMainFlow.Output.BarberWasDisconnected -> {
							// Shares handleBarberDisconnected with the DisconnectFromBarber
							// screen's output, so both paths sign out and refresh home the same
							// way.
							handleBarberDisconnected(state)
						}

						is HomeMainFlow.Output.DeepLinkAuthError -> {
							// Clearing appStartUpConfig makes handleAppStart treat this as a first
							// run again. With the Default input it sets the config back to Default
							// and sends StartDefaultLaunch, which drops the failed deep link.
							handleAppStart(
								state.copy(appStartUpConfig = null),
								Input.AppStart.Default,
							)
						}
					}
				}

				is Msg.ChildOutput.SplashScreenOutput -> {
					when (msg.output) {
						is SplashOutput.RetryContentLoad -> {
							// A retry only restarts home; the splash screen itself waits for the
							// next load result.
							withEffect(state, Effects.ReEmitHomeMainFlowInput)
						}

						is SplashOutput.SplashRemoved -> {
							// The map view setup and the NPS notification wait until the splash is
							// gone. A deep link held in WithDeepLink is opened at this point.
							val effects = mutableSetOf<Effekt<Deps, Msg>>(
								Effects.InitMapView,
								Effects.NotifyNpsHelperSplashScreenRemoved,
							)
							val appStartUpConfig = state.appStartUpConfig
							if (appStartUpConfig is State.AppStartUpConfig.WithDeepLink) {
								// navigateToDeepLink returns null for Appointment and
								// ReservationCode links, and for RebookAppointment when not signed
								// in. In those cases only the two base effects run.
								navigateToDeepLink(state, appStartUpConfig.deeplink)?.let { effects.add(it) }
							}
							withEffects(state, effects)
						}
					}
				}

				is Msg.ChildOutput.BookingFlowOutput -> {
					when (val output = msg.output) {
						is BookingFlow.Output.AppointmentBooked -> {
							// Expects the booking order's first appointment to be a BookedItem.
							// first() throws on an empty list, and the cast throws for any other
							// item type.
							withEffects(
								state,
								setOf<Effekt<Deps, Msg>>(
									Effects.SendAuthManagerUpdateReservationCode(
										(output.bookingOrder.appointments.first() as BookingOrder.ApptItem.BookedItem)
											.appt.confirmationCode,
									),
									Effects.SendHomeMainFlowInput(
										HomeMainFlow.Input.AppointmentBooked(output.bookingOrder),
									),
								),
							)
						}

						is BookingFlow.Output.AppointmentAddedToWaitingList -> {
							// No op to do at this level
							withEffects(state, emptySet())
						}

						is BookingFlow.Output.BookingFlowCancelled -> {
							// Simple exit booking flow
							withEffect(
								state,
								NavigationEffects.Exit { router },
							)
						}

						is BookingFlow.Output.AppointmentRescheduled -> {
							// Leaves the booking flow and refreshes both home and appointment
							// details, so both show the new time.
							withEffects(
								state,
								setOf<Effekt<Deps, Msg>>(
									NavigationEffects.Exit { router },
									Effects.SendHomeMainFlowInput(HomeMainFlow.Input.Refresh),
									Effects.SendAppointmentDetailsInput(AppointmentDetails.Input.Refresh),
								),
							)
						}

						is BookingFlow.Output.LocationsFilteredChanged -> {
							withEffect(
								state,
								Effects.SendHomeMainFlowInput(
									HomeMainFlow.Input.LocationsFilteredChanged(output.locationFilter, output.locations),
								),
							)
						}

						is BookingFlow.Output.BookingFlowCompletedAndClosed -> {
							// Home is told the booking finished before the flow is closed. Whether
							// they run in that order depends on how the framework runs the set.
							withEffects(
								state,
								setOf<Effekt<Deps, Msg>>(
									Effects.SendHomeMainFlowInput(HomeMainFlow.Input.BookingFlowCompleted),
									NavigationEffects.Exit { router },
								),
							)
						}

						is BookingFlow.Output.BookingFlowCompletedAndClosedAndSignIn -> {
							// mutableSetOf keeps insertion order, so the optional sign-in
							// navigation is added after the exit effect.
							val effects = mutableSetOf<Effekt<Deps, Msg>>(
								Effects.SendHomeMainFlowInput(HomeMainFlow.Input.BookingFlowCompleted),
								NavigationEffects.Exit { router },
							)
							// The customer comes from the KYC auth state. In any other state
							// customer is null, signInAfterBooking reports and returns null, and
							// only completion and exit are sent.
							val kyc = state.authState as? AuthState.Kyc
							val customer = kyc?.customer?.let { customerFromMigration(it) }
							signInAfterBooking(customer)?.let { effects.add(it) }
							withEffects(state, effects)
						}

						is BookingFlow.Output.BookingFlowCompletedAndClosedAndSignInWithWaitList -> {
							val effects = mutableSetOf<Effekt<Deps, Msg>>(
								Effects.SendHomeMainFlowInput(HomeMainFlow.Input.BookingFlowCompleted),
								NavigationEffects.Exit { router },
							)
							// Here the customer comes from the booking flow's output instead of
							// from the auth state.
							signInAfterBooking(output.customer)?.let { effects.add(it) }
							withEffects(state, effects)
						}

						is BookingFlow.Output.BookingFlowWasShown -> {
							withEffects(state, emptySet())
						}
					}
				}

				is Msg.ChildOutput.AppointmentDetailsOutput -> {
					when (val output = msg.output) {
						is AppointmentDetails.Output.AppointmentCancelled -> {
							// Both the cancel and reschedule outputs produce the same effect
							// object, which fetches a fresh booking summary and pushes it to home
							// and the list.
							withEffect(state, Effects.RefreshBookingSummaryAfterApptUpdated)
						}

						is AppointmentDetails.Output.AppointmentRescheduled -> {
							withEffect(state, Effects.RefreshBookingSummaryAfterApptUpdated)
						}

						is AppointmentDetails.Output.Rebook -> {
							// Closes appointment details and opens the booking flow in rebook mode
							// with the id of the first booked appointment. It has the same
							// first-item precondition as AppointmentBooked.
							withEffects(
								state,
								setOf<Effekt<Deps, Msg>>(
									NavigationEffects.Exit { router },
									NavigationEffects.NavigateTo(
										Screens.BookingV3.bookingFlow(
											BookingFlowArgs.DeepLinkWithIds.Rebook(
												(output.bookingOrder.appointments.first() as BookingOrder.ApptItem.BookedItem)
													.appt.id,
											),
										),
										true,
									) { router },
								),
							)
						}

						is AppointmentDetails.Output.SignIn -> {
							showSignInFromKyc(state)
						}

						is AppointmentDetails.Output.Reschedule -> {
							// Opens the booking flow in reschedule mode with the whole booking
							// order, using false for the second NavigateTo argument, unlike the
							// rebook path.
							withEffects(
								state,
								setOf<Effekt<Deps, Msg>>(
									NavigationEffects.NavigateTo(
										Screens.BookingV3.bookingFlow(BookingFlowArgs.Reschedule(output.bookingOrder)),
										false,
									) { router },
								),
							)
						}
					}
				}

				is Msg.ChildOutput.AuthFlowOutput -> {
					when (val output = msg.output) {
						is AuthFlow.Output.SignOutLocally -> {
							// The auth flow asks only for a local sign-out, which is passed
							// straight to the auth manager.
							withEffect(state, Effects.SendAuthManagerSignOutLocally)
						}

						is AuthFlow.Output.Success -> {
							// The reservation code comes from the first entry of the next booking.
							// A null next booking, a null entry or an empty code skips updating
							// it.
							val reservationCode =
								output.customerBookingSummary.nextBooking?.firstEntry?.confirmationCode
							// linkedSetOf keeps the order the effects are added in. All four added
							// effects are distinct, because the two home inputs differ.
							val effects = linkedSetOf<Effekt<Deps, Msg>>()

							if (!reservationCode.isNullOrEmpty()) {
								effects.add(Effects.SendAuthManagerUpdateReservationCode(reservationCode))
							}

							effects.add(
								Effects.SendHomeMainFlowInput(
									HomeMainFlow.Input.CustomerBookingSummaryUpdated(output.customerBookingSummary),
								),
							)

							effects.add(Effects.SendHomeMainFlowInput(HomeMainFlow.Input.ScrollToTop))

							effects.add(Effects.ExitAfterDelay(600L))

							// What the customer asked for before signing in runs once the auth flow has closed.
							state.pendingSignInCallbackMsg?.let { effects.add(Effects.EmitPendingSignInMsgAfterDelay(it, 1000L)) }

							// The held callback is cleared in the returned state, so a later
							// sign-in success cannot run the same request again.
							withEffects(state.copy(pendingSignInCallbackMsg = null), effects)
						}

						is AuthFlow.Output.CancelFLow -> {
							withEffect(
								state,
								NavigationEffects.Exit { router },
							)
						}
					}
				}

				is Msg.ChildOutput.AppointmentLookupOutput -> {
					when (val output = msg.output) {
						is AppointmentLookup.Output.BookingFound -> {
							// Only the first entry of the next booking is used. A missing entry is
							// reported and changes nothing.
							val appt = output.booking.nextBooking?.firstEntry
							if (appt == null) {
								Logger2.report(AssertionException("Null appt after lookup $output"))
								withEffects(state, emptySet())
							} else if (appt.customer != null) {
								var reservationCode = appt.confirmationCode
								if (reservationCode.isEmpty()) {
									Logger2.e("Waiting list reservation codes must be connected")
									reservationCode = "9YCX6P"
								}
								// Converts the booking's customer into the auth manager's
								// migration customer type before the KYC call.
								val customerWithAppointment = CustomerResponseToMigrationCustomer(appt.customer!!)

								// Starts KYC with the code and customer, pushes the found summary
								// to home, and closes the lookup screen.
								withEffects(
									state,
									setOf<Effekt<Deps, Msg>>(
										Effects.SendAuthManagerOnKyc(reservationCode, customerWithAppointment),
										Effects.SendHomeMainFlowInput(
											HomeMainFlow.Input.CustomerBookingSummaryUpdated(output.booking),
										),
										NavigationEffects.Exit { router },
									),
								)
							} else {
								// A booking found without a customer is reported and otherwise
								// ignored.
								Logger2.report(AssertionException("Customer must not be null"))
								withEffects(state, emptySet())
							}
						}
					}
				}

				is Msg.ChildOutput.DisconnectFromBarberOutput -> {
					when (msg.output) {
						is DisconnectFromBarber.Output.BarberWasDisconnected -> {
							handleBarberDisconnected(state)
						}
					}
				}

				is Msg.ChildOutput.EngageCampaignOutput -> {
					when (val output = msg.output) {
						is EngageCampaignDetails.Output.OnClaimPromo -> {
							// The claim is treated as a booking action: in KYC it waits for
							// sign-in. When it runs, the handler rebuilds the booking args from
							// the stored deepLink's shopId and promoCode.
							checkAuthBeforeNavigate(
								state,
								Msg.PendingSignInCallbackMsg.BookWithDeepLink(
									BookingFlowArgs.DeepLinkWithIds.BookFromDeepLink(output.campaignId, output.promoCode),
								),
							)
						}
					}
				}
			}

			is Msg.AuthStateChanged -> withEffects(
				state.copy(authState = msg.authState),
				emptySet(),
			)

			is Msg.HttpError -> when (msg) {
				is Msg.HttpError.MaintenanceHttp503Error -> withEffect(
					state,
					AlertEffects.ShowAlert(msg.text, AlertType.Error) { alertShowerInputs },
				)

				// A signed-in customer is signed out, and home loads again as signed out.
				is Msg.HttpError.AuthHttp401Error -> withEffects(
					state,
					setOfNotNull<Effekt<Deps, Msg>>(
						Effects.SendAuthManagerHandleHttp401,
						Effects.RefreshHomeOnceSignedOut.takeIf { state.authState is AuthState.SignedIn },
					),
				)
			}

			is Msg.PendingSignInCallbackMsg -> {
				// Reached either directly from checkAuthBeforeNavigate or, after sign-in, from
				// EmitPendingSignInMsgAfterDelay. Every branch only navigates and leaves state
				// unchanged.
				when (msg) {
					is Msg.PendingSignInCallbackMsg.BookAfterChoosingLocation -> {
						openBookingFlow(
							state,
							BookingFlowArgs.Default(msg.openSearchLocation),
						)
					}

					is Msg.PendingSignInCallbackMsg.RebookBookingOrder -> {
						// Expects the first appointment of the order to be a BookedItem, as the
						// other rebook paths do.
						openBookingFlow(
							state,
							BookingFlowArgs.DeepLinkWithIds.Rebook(
								(msg.bookingOrder.appointments.first() as BookingOrder.ApptItem.BookedItem).appt.id,
							),
						)
					}

					is Msg.PendingSignInCallbackMsg.RebookCustomerBooking -> {
						openBookingFlow(
							state,
							BookingFlowArgs.DeepLinkWithIds.Rebook(msg.customerBooking.firstEntry.id),
						)
					}

					is Msg.PendingSignInCallbackMsg.BookAtSpecificShop -> {
						val shop = msg.shop
						val url = shop.overrideBookingUrl
						// A shop with an override booking URL that matches PatternsCompat.WEB_URL
						// opens in the external browser. A null or non-matching URL falls back to
						// the in-app booking flow with the shop preselected.
						if (url != null && PatternsCompat.WEB_URL.matcher(url).matches()) {
							withEffect(
								state,
								NavigationEffects.NavigateTo(
									Screens.Root.externalBrowser(url),
									true,
								) { router },
							)
						} else {
							openBookingFlow(state, BookingFlowArgs.LocationSelected(shop))
						}
					}

					is Msg.PendingSignInCallbackMsg.BookAtSpecificShopAndBarber -> {
						val shop = msg.shop
						val url = shop.overrideBookingUrl
						// Same URL rule as BookAtSpecificShop, but the in-app fallback preselects
						// both the shop and the barber.
						if (url != null && PatternsCompat.WEB_URL.matcher(url).matches()) {
							withEffect(
								state,
								NavigationEffects.NavigateTo(
									Screens.Root.externalBrowser(url),
									true,
								) { router },
							)
						} else {
							openBookingFlow(state, BookingFlowArgs.LocationAndBarberSelected(shop, msg.barber))
						}
					}

					is Msg.PendingSignInCallbackMsg.OpenAppointments -> {
						withEffect(
							state,
							NavigationEffects.NavigateTo(
								Screens.Root.appointmentsList(AppointmentListArgs(msg.customerBookingSummary)),
								true,
							) { router },
						)
					}

					is Msg.PendingSignInCallbackMsg.BookWithDeepLink -> {
						withEffects(
							state,
							setOf<Effekt<Deps, Msg>>(
								NavigationEffects.NavigateTo(
									Screens.BookingV3.bookingFlow(
										BookingFlowArgs.DeepLinkWithIds.BookFromDeepLink(
											msg.deepLink.shopId,
											msg.deepLink.promoCode,
										),
									),
									true,
								) { router },
							),
						)
					}
				}
			}

			is Msg.CustomerBookingSummaryAfterApptUpdatedResult -> {
				// Answers RefreshBookingSummaryAfterApptUpdated, sent after an appointment was
				// cancelled or rescheduled from its details screen.
				when (val result = msg.result) {
					is Try.Failure -> {
						withEffect(
							state,
							AlertEffects.ShowError(result.error) { alertShowerInputs },
						)
					}

					is Try.Success -> {
						// The same summary goes to home and to the appointment list, so both
						// screens show the change.
						withEffects(
							state,
							setOf<Effekt<Deps, Msg>>(
								Effects.SendHomeMainFlowInput(
									HomeMainFlow.Input.CustomerBookingSummaryUpdated(result.value),
								),
								Effects.SendAppointmentsListInput(
									AppointmentList.Input.CustomerBookingSummaryUpdated(result.value),
								),
							),
						)
					}
				}
			}
		}

	/**
	 * Decides how an AppStart input affects home and navigation. The first AppStart seen, while
	 * appStartUpConfig is null, fixes the startup config. Later ones either do nothing (Default)
	 * or act on the link at once.
	 */
	fun handleAppStart(
		state: State,
		appStartUpMode: Input.AppStart,
	): Upd<State, Effekt<Deps, Msg>> {
		// appStartUpConfig is null only before the first AppStart is handled, or after
		// DeepLinkAuthError clears it.
		val isFirstRun = state.appStartUpConfig == null

		return when (appStartUpMode) {
			is Input.AppStart.Default -> {
				if (isFirstRun) {
					withEffect(
						state.copy(appStartUpConfig = State.AppStartUpConfig.Default),
						Effects.SendHomeMainFlowInput(HomeMainFlow.Input.StartDefaultLaunch),
					)
				} else {
					// A repeated default start changes nothing, so home is not launched twice.
					withEffects(state, emptySet())
				}
			}

			is Input.AppStart.DeepLink -> {
				val deepLink = appStartUpMode.deeplink

				if (isFirstRun) {
					// On a first run, home takes Appointment and ReservationCode links itself.
					// Every other link type starts a plain default launch.
					val inputMode = when (deepLink) {
						is DeepLinkResult.DeepLink.Appointment ->
							HomeMainFlow.Input.DeepLinkInput.AppointmentId(deepLink.appointmentId)

						is DeepLinkResult.DeepLink.ReservationCode ->
							HomeMainFlow.Input.DeepLinkInput.ReservationCode(deepLink.code)

						is DeepLinkResult.DeepLink.RebookAppointment,
						is DeepLinkResult.DeepLink.BookWithPromo,
						is DeepLinkResult.DeepLink.WebView,
						is DeepLinkResult.DeepLink.EngageCampaign,
						is DeepLinkResult.DeepLink.BookAtShop,
						is DeepLinkResult.DeepLink.BookAtBrand,
						-> HomeMainFlow.Input.StartDefaultLaunch
					}

					// Links not handled by the home flow are kept and opened once the splash is removed
					val isDefaultMode = inputMode == HomeMainFlow.Input.StartDefaultLaunch

					withEffect(
						state.copy(
							appStartUpConfig = when {
								// Example: a first-run BookAtShop link maps to StartDefaultLaunch,
								// so it is stored as WithDeepLink and opened by SplashRemoved. A
								// first-run Appointment link is handed to home, and the config
								// becomes Default.
								isDefaultMode -> State.AppStartUpConfig.WithDeepLink(deepLink)
								else -> State.AppStartUpConfig.Default
							},
						),
						Effects.SendHomeMainFlowInput(inputMode),
					)
				} else {
					// After the first run the splash is no longer waited on, so links act
					// immediately.
					when (deepLink) {
						is DeepLinkResult.DeepLink.Appointment -> {
							// Without waiting for any other step, open the appointment details
							withEffects(
								state,
								setOf<Effekt<Deps, Msg>>(
									NavigationEffects.NavigateTo(
										Screens.Root.appointmentDetails(
											AppointmentDetailsArgs.AppointmentId(deepLink.appointmentId),
										),
										true,
									) { router },
									Effects.SendHomeMainFlowInput(HomeMainFlow.Input.Refresh),
								),
							)
						}

						is DeepLinkResult.DeepLink.ReservationCode -> {
							// A later reservation code still goes through home's deep link input
							// rather than opening a screen directly.
							withEffect(
								state,
								Effects.SendHomeMainFlowInput(
									HomeMainFlow.Input.DeepLinkInput.ReservationCode(deepLink.code),
								),
							)
						}

						is DeepLinkResult.DeepLink.RebookAppointment,
						is DeepLinkResult.DeepLink.BookWithPromo,
						is DeepLinkResult.DeepLink.WebView,
						is DeepLinkResult.DeepLink.EngageCampaign,
						is DeepLinkResult.DeepLink.BookAtShop,
						is DeepLinkResult.DeepLink.BookAtBrand,
						-> {
							// When navigateToDeepLink returns null, for example for a rebook while
							// not signed in, the link is ignored with no effects.
							val navigation = navigateToDeepLink(state, deepLink)
							withEffects(
								state,
								if (navigation != null) setOf(navigation) else emptySet(),
							)
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the auth-flow navigation that verifies the customer's phone after a booking, or null
	 * when that cannot be done. Callers add the result to their effect set only when it is
	 * non-null.
	 */
	fun signInAfterBooking(customer: Customer?): NavigationEffects.NavigateTo<Deps, Msg>? {
		// Both a non-empty id and a non-empty formatted phone are needed. For example, id "" or a
		// null phoneNumber falls through to the report and returns null.
		if (customer != null && customer.id.length > 0) {
			val phone = customer.phoneNumber?.formatted()
			if (!phone.isNullOrEmpty()) {
				return NavigationEffects.NavigateTo(
					Screens.Auth.authFlow(
						AuthFlowArgs.Kyc(
							SignInArgs.Kyc(customer, SignInArgs.Kyc.KycType.VERIFY_PHONE),
						),
					),
					false,
				) { router }
			}
		}
		val ex = AssertionException(
			"Asked to sign in at the end of the booking flow, " +
				"but customer id or phone is empty",
		)
		Logger2.report(ex)
		return null
	}

	/**
	 * Every in-app booking route taken from a held sign-in callback goes through here, always with
	 * true as the second NavigateTo argument.
	 */
	fun openBookingFlow(
		state: State,
		bookingFlowArgs: BookingFlowArgs,
	): Upd<State, Effekt<Deps, Msg>> = withEffect(
		state,
		NavigationEffects.NavigateTo(
			Screens.BookingV3.bookingFlow(bookingFlowArgs),
			true,
		) { router },
	)

	/**
	 * Opens the auth flow in CHOOSE_AUTH mode for the customer held in the KYC auth state. In any
	 * other auth state it reports and returns the state unchanged with no effects.
	 */
	fun showSignInFromKyc(state: State): Upd<State, Effekt<Deps, Msg>> {
		val authState = state.authState

		return if (authState !is AuthState.Kyc) {
			val ex = AssertionException("Asked to show sign in from KYC, but we are not in KYC")
			Logger2.report(ex)
			withEffects(state, emptySet())
		} else {
			// The KYC customer is stored as a migration customer and is converted before being
			// passed to SignInArgs.Kyc.
			val user = customerFromMigration(authState.customer)

			// The returned state is the one passed in, so a pendingSignInCallbackMsg set by
			// checkAuthBeforeNavigate survives this call.
			withEffect(
				state,
				NavigationEffects.NavigateTo(
					Screens.Auth.authFlow(
						AuthFlowArgs.Kyc(
							SignInArgs.Kyc(user, SignInArgs.Kyc.KycType.CHOOSE_AUTH),
						),
					),
					false,
				) { router },
			)
		}
	}

	/**
	 * Moves to Processing, signs the customer out and refreshes home. Both disconnect outputs use
	 * this, and the auth manager's sign-out effect is the same object instance each time.
	 */
	fun handleBarberDisconnected(
		state: State,
	): Upd<State, Effekt<Deps, Msg>> = withEffects(
		state.copy(processingState = State.ProcessingState.Processing),
		setOf<Effekt<Deps, Msg>>(
			Effects.SendAuthManagerSignOut,
			Effects.SendHomeMainFlowInput(HomeMainFlow.Input.Refresh),
		),
	)

	/**
	 * Gates a booking or navigation action on the auth state. Only KYC holds the action: it is
	 * stored in state and sign-in is shown, and the action runs 1000 ms after AuthFlow.Success.
	 */
	fun checkAuthBeforeNavigate(
		state: State,
		msg: Msg.PendingSignInCallbackMsg,
	): Upd<State, Effekt<Deps, Msg>> =
		if (state.authState is AuthState.Kyc) {
			// To handle sign in, we simply show the sign in from KYC, but delay the navigation
			showSignInFromKyc(state.copy(pendingSignInCallbackMsg = msg))
		} else {
			// Signed-in and signed-out states skip sign-in and run the callback's own branch in
			// update at once, with state unchanged.
			update(msg, state)
		}

	/**
	 * Maps a deep link to one navigation effect, or returns null when nothing should open here.
	 * Appointment and ReservationCode links are handled through home's inputs instead.
	 */
	fun navigateToDeepLink(
		state: State,
		deepLink: DeepLinkResult.DeepLink,
	): NavigationEffects.NavigateTo<Deps, Msg>? = when (deepLink) {
		is DeepLinkResult.DeepLink.BookWithPromo -> {
			// The brand id is passed where BookFromDeepLink takes its first id, together with the
			// promo code.
			NavigationEffects.NavigateTo(
				Screens.BookingV3.bookingFlow(
					BookingFlowArgs.DeepLinkWithIds.BookFromDeepLink(deepLink.brandId, deepLink.promoCode),
				),
				true,
			) { router }
		}

		is DeepLinkResult.DeepLink.RebookAppointment -> {
			// A rebook link opens only when signed in. In KYC or signed out it returns null, and
			// the callers drop it.
			if (state.authState is AuthState.SignedIn) {
				NavigationEffects.NavigateTo(
					Screens.BookingV3.bookingFlow(
						BookingFlowArgs.DeepLinkWithIds.Rebook(deepLink.appointmentId),
					),
					true,
				) { router }
			} else {
				null
			}
		}

		is DeepLinkResult.DeepLink.WebView -> {
			// Only the url is set on WebViewerArgs; the title keeps its default.
			NavigationEffects.NavigateTo(
				Screens.Root.webViewer(WebViewerArgs(url = deepLink.url)),
				true,
			) { router }
		}

		is DeepLinkResult.DeepLink.EngageCampaign -> {
			// Opens the campaign details with its short id and tag, using false for the second
			// NavigateTo argument, unlike the booking links.
			NavigationEffects.NavigateTo(
				Screens.Root.engageCampaignFragment(
					EngageCampaignDetailsArgs(deepLink.shortId, deepLink.campaignTag),
				),
				false,
			) { router }
		}

		is DeepLinkResult.DeepLink.BookAtShop -> {
			// No promo code is sent; the barber id from the link goes in as the third argument.
			NavigationEffects.NavigateTo(
				Screens.BookingV3.bookingFlow(
					BookingFlowArgs.DeepLinkWithIds.BookFromDeepLink(deepLink.brandId, null, deepLink.barberId),
				),
				true,
			) { router }
		}

		is DeepLinkResult.DeepLink.BookAtBrand -> {
			// Starts the default booking flow with openSearchLocation false and the brand id from
			// the link.
			NavigationEffects.NavigateTo(
				Screens.BookingV3.bookingFlow(
					BookingFlowArgs.Default(false, deepLink.brandId),
				),
				true,
			) { router }
		}

		is DeepLinkResult.DeepLink.Appointment -> null

		is DeepLinkResult.DeepLink.ReservationCode -> null
	}
}
