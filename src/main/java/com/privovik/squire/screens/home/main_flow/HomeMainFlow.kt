/*
 * Defines the contract of the home screen's main flow in an MVU setup: the Output events sent up
 * to a ParentListener, the Parcelable State, the Msg and Input types, the injected Deps bundle,
 * the Effects that run against Deps, and helpers that choose the root screen. Outside events
 * arrive through the Inputs shared flow, and child screens report through Msg.ChildOutput; both
 * become messages that update State and yield sets of Effekt. Request effects such as
 * LoadReservation return a Msg. loadReservation fetches a booking summary, checks it against the
 * current customer, and updates the NPS and in-app review helpers before answering. firstScreen
 * picks the root screen from the app type and the summary, and connectToMyBarber reuses it when
 * the personal-app config changes.
 */
package com.privovik.squire.screens.home.main_flow

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable
import android.os.SystemClock

import com.privovik.alerts.AlertShower
import com.privovik.common.Point
import com.privovik.common.activity.CurrentActivityWatcher
import com.privovik.common.analytics.AnalyticsService
import com.privovik.common.event.Event
import com.privovik.common.event.ParcelableUnit
import com.privovik.common.external.EmailCreator
import com.privovik.common.network.SquireException
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.presentation.mvu.CanBeThrottledByTimestampMsg
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.toothpick.InjectableBoolean
import com.privovik.common.trymonad.Try
import com.privovik.common.utils.AssertionException
import com.privovik.features.permissions.Permissions
import com.privovik.features.referrer.GooglePlayReferrerService
import com.privovik.mvu.v2.DispatchersHolder
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.upd
import com.privovik.squire.android.screens.HomeAppointmentsScreen
import com.privovik.squire.android.screens.HomeBarberScreen
import com.privovik.squire.android.screens.HomeWelcomeBarberScreen
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.auth.AuthState
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.appointments.BookingOrder
import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import com.privovik.squire.data.features.appointments.api.AppointmentResponse
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.barbers.BarbersRepository
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.customers.Customer
import com.privovik.squire.data.features.customers.CustomersRepository
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.data.repositories.CurrentPersonalAppRepository
import com.privovik.squire.screens.home.appointments.HomeAppointments
import com.privovik.squire.screens.home.appointments.data.HomeAppointmentsArgs
import com.privovik.squire.screens.home.locations.HomeLocations
import com.privovik.squire.screens.home.main_flow.data.LoadMainReservationException
import com.privovik.squire.screens.home.main_flow.data.LoadReservationException
import com.privovik.squire.screens.home.personalapp.barber.HomeBarber
import com.privovik.squire.screens.home.personalapp.barber.HomeBarberArgs
import com.privovik.squire.screens.home.personalapp.data.PersonalAppConfig
import com.privovik.squire.screens.home.personalapp.search.list.SearchForProfessional
import com.privovik.squire.screens.home.personalapp.welcome.HomeWelcomeBarber
import com.privovik.squire.screens.review.data.InAppReviewHelper
import com.privovik.squire.screens.surveys.headless.NpsSurveyHelper
import com.privovik.squire.utils.deeplink.DeepLinkHelper
import com.privovik.squire.utils.deeplink.PersonalAppDeepLink

import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Screen
import javax.inject.Inject
import timber.log.Timber
import kotlinx.coroutines.coroutineScope

import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.parcelize.Parcelize

object HomeMainFlow {

    /**
     * Events handed to the parent; Effects.NotifyParent carries one, with an optional delay, to
     * the parent listener.
     */
    sealed class Output {
        data object BarberWasDisconnected : Output()
        data object DeepLinkAuthError : Output()
        data class ReservationLoadingFailed(val throwable: Throwable) : Output()

        data class LogoPositionLoaded(val firstItemLogoPosition: Point?) : Output()
        data object Loaded : Output()
        data object LocationsLoaded : Output()
        /**
         * openSearchLocation defaults to false, so the plain form books without opening the
         * location search.
         */
        data class BookAfterChoosingLocation(val openSearchLocation: Boolean = false) : Output()
        data class BookAtSpecificShop(val shop: Shop) : Output()
        data class BookAtSpecificShopAndBarber(val shop: Shop, val barber: Barber) : Output()
        data class Rebook(val customerBooking: CustomerBookingSummary.CustomerBooking) : Output()

        /**
         * Navigation requests are nested under their own subclass, so the parent can match the
         * whole group with one type check before handling each case.
         */
        sealed class Navigation : Output() {
            data object OpenCreditCards : Navigation()
            data object OpenProfile : Navigation()
            data object OpenSignUpOrSignInChooser : Navigation()
            data object OpenSignInWithKyc : Navigation()
            data class OpenWebView(val title: String, val url: String) : Navigation()
            data object SignOut : Navigation()
            data object OpenLookUpAppointment : Navigation()
            data object DisconnectFromBarber : Navigation()
            data class OpenAppointments(val customerBookingSummary: CustomerBookingSummary?) : Navigation()
            data class OpenAppointment(val appointment: Appointment.Booked) : Navigation()
        }
    }

    /**
     * Every nested type is also Parcelable, so the whole State can be written to a Bundle. A fresh
     * State is signed out, shows the SignInOrSignUp button, has no customer info and keeps the
     * buttons hidden.
     */
    @Parcelize
    data class State(
        val appTypeInfo: AppTypeInfo,
        val scrollToTop: Event<ParcelableUnit>? = null,
        val customerInfo: CustomerInfo? = null,
        val buttonState: ButtonState = ButtonState.SignInOrSignUp,
        val authState: AuthState = AuthState.SignedOut,
        val canShowUpButtons: Boolean = false,
    ) : Parcelable {

        enum class ButtonState {
            SignInOrSignUp, SignIn, Menu
        }

        @Parcelize
        data class CustomerInfo(val name: Name, val avatarUrl: String?) : Parcelable

        sealed interface AppTypeInfo : Parcelable {

            @Parcelize
            data class PersonalAppInfo(
                val config: PersonalAppConfig?
            ) : AppTypeInfo

            @Parcelize
            data object FlagshipAndBrandedAppsInfo : AppTypeInfo
        }
    }

    sealed interface Msg {
        /**
         * openAppointmentWithCode holds the confirmation code only when loadReservation ran with
         * openAppointment set, and null otherwise. cachedPersonalAppConfig comes from
         * getCachedPersonalAppConfig.
         */
        data class ReservationLoaded(
            val result: CustomerBookingSummary,
            val openAppointmentWithCode: String? = null,
            val cachedPersonalAppConfig: PersonalAppConfig? = null,
        ) : Msg

        /**
         * Produced by loadReservation on failure unless a deep-link open hit a 4xx error.
         */
        data class AppointmentLoadingFailed(val throwable: Throwable) : Msg

        data class OpenRootScreen(val cachedPersonalAppConfig: PersonalAppConfig?) : Msg

        data class OpenAppointment(val appointmentId: String) : Msg

        data class OpenReservation(val code: String) : Msg

        data class CustomerUpdated(val customer: Customer?) : Msg

        data class AuthStateChanged(val authState: AuthState) : Msg

        /**
         * loadReservation produces this in two cases: the reservation belongs to another signed-in
         * customer, or a deep-link open failed with a 4xx code.
         */
        data object DeeplinkAuthError : Msg

        data object ScrollToTop : Msg

        data class InputReceived(val input: Input) : Msg

        data object RefreshCustomer : Msg

        /**
         * Carries the Try unopened, so success and failure are both handled where the message is
         * consumed.
         */
        data class CustomerManuallyRefreshed(val result: Try<Customer>) : Msg

        /**
         * Wraps the Output of each child screen, so child events enter the same update loop as
         * this flow's own messages.
         */
        sealed class ChildOutput : Msg {

            data class HomeWelcomeBarberOutput(val output: HomeWelcomeBarber.Output) : ChildOutput()

            data class HomeLocationsOutput(val output: HomeLocations.Output) : ChildOutput()

            data class SearchForProfessionalOutput(val output: SearchForProfessional.Output) : ChildOutput()

            data class HomeAppointmentsOutput(val output: HomeAppointments.Output) : ChildOutput()

            data class HomeBarberOutput(val output: HomeBarber.Output) : ChildOutput()

            data class PermissionsOutput(val output: Permissions.Output) : ChildOutput()
        }

        /**
         * User taps extend CanBeThrottledByTimestampMsg. Their createdAt comes from
         * SystemClock.elapsedRealtime, which counts from boot and ignores wall-clock changes, so
         * the gap between two taps stays meaningful.
         */
        sealed class UserActionMsg : CanBeThrottledByTimestampMsg(), Msg

        data class OnOpenWebViewClicked(val title: String, val url: String) : UserActionMsg()

        /**
         * The default is evaluated when the message is constructed, so createdAt is the tap time
         * and not the time of handling.
         */
        data class OnSignInOrSignUpClicked(override val createdAt: Long = SystemClock.elapsedRealtime()): UserActionMsg()

        data class OnSupportClicked(override val createdAt: Long = SystemClock.elapsedRealtime()): UserActionMsg()

        data class OnProfileClicked(override val createdAt: Long = SystemClock.elapsedRealtime()): UserActionMsg()

        data class OnAppointmentsClicked(override val createdAt: Long = SystemClock.elapsedRealtime()): UserActionMsg()

        data class OnCreditCardsClicked(override val createdAt: Long = SystemClock.elapsedRealtime()): UserActionMsg()

        data class OnDisconnectClicked(override val createdAt: Long = SystemClock.elapsedRealtime()): UserActionMsg()

        data class OnSignOutClicked(override val createdAt: Long = SystemClock.elapsedRealtime()): UserActionMsg()
    }

    /**
     * Requests pushed into this flow from outside through the Inputs shared flow.
     */
    sealed class Input {
        data class AppointmentBooked(val bookingOrder: BookingOrder.Booked) : Input()

        data class LocationsFilteredChanged(val locationFilter: LocationFilter, val locations: List<Shop>) : Input()

        data class SetLocationFilter(val locationFilter: LocationFilter) : Input()

        data object BookingFlowCompleted : Input()

        data object Refresh : Input()

        data class CustomerBookingSummaryUpdated(val data: CustomerBookingSummary) : Input()

        data object ScrollToTop : Input()

        data object StartDefaultLaunch : Input()

        sealed class DeepLinkInput : Input() {
            data class ReservationCode(val code: String) : DeepLinkInput()

            data class AppointmentId(val appointmentId: String) : DeepLinkInput()
        }
    }

    /**
     * replay = 1 gives a late subscriber the latest input. With extraBufferCapacity = 1 and
     * DROP_OLDEST, emit never suspends and tryEmit always succeeds. If nothing collects and
     * Refresh then ScrollToTop are emitted, the next subscriber sees only ScrollToTop.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    interface ParentListener {
        fun onOutput(output: Output)
    }

    /**
     * Flagship and branded apps open Screens.Home unless the summary has a lastBooked, in which
     * case they open the appointments screen. Personal apps open HomeBarberScreen when a config
     * exists, otherwise HomeWelcomeBarberScreen. Example: a personal app with a config and a
     * summary whose lastBooked is null gets HomeBarberScreen with a null summary.
     */
    fun firstScreen(
        customerBookingSummary: CustomerBookingSummary?,
        appTypeInfo: State.AppTypeInfo,
    ): Screen {
        return when (appTypeInfo) {
            is State.AppTypeInfo.FlagshipAndBrandedAppsInfo ->
                if (customerBookingSummary?.lastBooked == null) {
                    Screens.Home()
                } else {
                    HomeAppointmentsScreen(
                        HomeAppointmentsArgs(
                            customerBookingSummary = customerBookingSummary
                        )
                    )
                }
            is State.AppTypeInfo.PersonalAppInfo ->
                appTypeInfo.config?.let {
                    HomeBarberScreen(
                        HomeBarberArgs(
                            config = it,
                            customerBookingSummary = customerBookingSummary?.takeIf { it.lastBooked != null }
                        )
                    )
                } ?: HomeWelcomeBarberScreen
        }
    }

    class Deps @Inject constructor(
        @IsPersonalApp val isPersonalApp: InjectableBoolean,
        val router: Router,
        val inputs: Inputs,
        val parentListener: ParentListener,
        val errorDelegate: ErrorDelegate,
        val alertShowerInputs: AlertShower.Inputs,
        val appointmentsRepository: AppointmentsRepository,
        val analyticsService: AnalyticsService,
        val customerV3Repository: CurrentCustomerV3Repository,
        val customersRepository: CustomersRepository,
        val currentPersonalAppRepository: CurrentPersonalAppRepository,
        val inAppReviewHelper: InAppReviewHelper,
        val npsSurveyHelper: NpsSurveyHelper,
        val authManager: AuthManager,
        val referrerService: GooglePlayReferrerService,
        val sharedPreferences: SharedPreferences,
        val homeLocationsInputs: HomeLocations.Inputs,
        val emailCreator: EmailCreator,
        val configProvider: ConfigProvider,
        val context: Context,
        val currentActivityWatcher: CurrentActivityWatcher,
        val barbersRepository: BarbersRepository,
        val deepLinkHelper: DeepLinkHelper,
        val dispatchersHolder: DispatchersHolder
    )

    /**
     * Each effect is built by delegating to an Effekt builder. A request body returns a Msg
     * (LoadReservation shows this), a launch body runs for its side effect, and subscribe is used
     * for the long-lived customer, auth and input sources.
     */
    object Effects {

        /**
         * Returns the stored config only for a personal app that has one, and only when the
         * clipboard deep link is absent or names the same shop and barber. Example: stored shop S1
         * with barber B1 and a clipboard link to S1 with B2 removes the stored entry and returns
         * null.
         */
        fun getCachedPersonalAppConfig(
            isPersonalApp: Boolean,
            repository: CurrentPersonalAppRepository,
            deepLinkHelper: DeepLinkHelper,
        ): PersonalAppConfig.SimplePersonalAppConfig? {
            if (isPersonalApp) {
                val config = repository.getConfig()
                if (config != null) {
                    val link: PersonalAppDeepLink? = deepLinkHelper.readClipboardDeepLink()
                    // && binds tighter than ||, so this reads as: no link, or both ids match.
                    if (link == null || link.shopId == config.shopId && link.barberId == config.barberId) {
                        return config
                    }
                    // The deep link targets another personal app, so the cached one is dropped
                    val editor = repository.sharedPreferences.edit()
                    editor.remove("SHARED_PREFS_BARBER_APP_KEY")
                    // apply() writes asynchronously. The method returns null whether or not the
                    // write has finished.
                    editor.apply()
                }
            }
            return null
        }

        /**
         * Loads the booking summary for confirmationCode and returns a single Msg. On success it
         * may update the NPS and in-app review state; on failure it may sign the user out.
         */
        suspend fun loadReservation(
            deps: Deps,
            confirmationCode: String,
            newlyCreatedAppointmentId: String?,
            openAppointment: Boolean,
        ): Msg {
            return when (val result = deps.appointmentsRepository.getCustomerBookingSummary(confirmationCode)) {
                is Try.Success -> {
                    val summary = result.value
                    val customer = deps.customerV3Repository.currentCustomer()
                    // If both ids are null, isSameCustomer is true, but isCustomerUnknown then
                    // blocks the NPS update. A known customer with no lastBooked gives
                    // isSameCustomer false, since the id is compared with null.
                    val isCustomerUnknown = customer?.id == null
                    val hasNoLastBooked = summary.lastBooked == null
                    val isSameCustomer = customer?.id == summary.lastBooked?.firstEntry?.customer?.id
                    // The NPS appointment count is updated only when a known customer owns the
                    // last booking.
                    if (!isCustomerUnknown && isSameCustomer) {
                        val npsSurveyHelper = deps.npsSurveyHelper
                        npsSurveyHelper.updateSessionState(
                            npsSurveyHelper.sessionState.copy(appointmentsCount = summary.allBookings.size)
                        )
                    }
                    // The reservation belongs to another signed-in customer
                    if (!isCustomerUnknown && !hasNoLastBooked && !isSameCustomer) {
                        // The early return skips the review-helper update and the cached-config
                        // read. A known customer whose summary has no lastBooked is not rejected
                        // here.
                        return Msg.DeeplinkAuthError
                    }
                    // Review state is updated only after a fresh booking, identified by
                    // newlyCreatedAppointmentId.
                    if (newlyCreatedAppointmentId != null) {
                        delay(300L)
                        val inAppReviewHelper = deps.inAppReviewHelper
                        // Builds one AppointmentInfo per booking from its first entry, so every
                        // booking must hold at least one entry because first() is used.
                        inAppReviewHelper.updateBookingFlowState(
                            inAppReviewHelper.bookingFlowState.copy(
                                appointments = summary.allBookings.map { booking ->
                                    val booked = booking.entries.first()
                                    val platform = booked.platform
                                    // Any of the three Android platform values counts as booked on
                                    // Android.
                                    val isBookedOnAndroid = platform == AppointmentResponse.Platform.Android ||
                                        platform == AppointmentResponse.Platform.BrandedAndroid ||
                                        platform == AppointmentResponse.Platform.FlagshipAndroid
                                    // An appointment counts as paid if its status is Paid, its
                                    // payment is completed, or it is prepaid.
                                    val isPaid = booked.paymentStatus == Appointment.PaymentStatus.Paid ||
                                        booked.payment?.isCompleted == true || booked.isPrepaid
                                    InAppReviewHelper.BookingFlowState.AppointmentInfo(booked.id, isBookedOnAndroid, isPaid)
                                }
                            )
                        )
                        // This is a second, separate update. Its copy is taken after the
                        // appointments list has been written.
                        inAppReviewHelper.updateBookingFlowState(
                            inAppReviewHelper.bookingFlowState.copy(createdAppointmentId = newlyCreatedAppointmentId)
                        )
                    }
                    Msg.ReservationLoaded(
                        summary,
                        if (openAppointment) confirmationCode else null,
                        getCachedPersonalAppConfig(
                            deps.isPersonalApp.value,
                            deps.currentPersonalAppRepository,
                            deps.deepLinkHelper
                        )
                    )
                }
                is Try.Failure -> {
                    val throwable = result.error
                    // Only an HttpException with a code from 400 to 499 counts as a client error;
                    // network or 5xx failures do not.
                    val isClientError = throwable is SquireException.HttpException && throwable.httpCode in 400..499
                    // Sign-out happens only for the main reservation load: not a deep-link open,
                    // not after a booking, and a 4xx code. Example: a 404 here signs out, logs at
                    // error level and returns AppointmentLoadingFailed.
                    if (!openAppointment && newlyCreatedAppointmentId == null && isClientError) {
                        deps.authManager.signOut()
                        val httpCode = (throwable as? SquireException.HttpException)?.httpCode
                        Timber.e(
                            LoadMainReservationException(
                                "Got a $httpCode HTTP code on splashscreen when loading the main resa with code '" +
                                    confirmationCode + "'. Signing out..."
                            )
                        )
                    } else {
                        Timber.w(
                            LoadReservationException(
                                "Couldn't load an appointment with code $confirmationCode, openAppointment:$openAppointment"
                            )
                        )
                    }
                    // Outcomes: a plain load always yields AppointmentLoadingFailed. A deep-link
                    // open with a 5xx or network error also yields AppointmentLoadingFailed. A
                    // deep-link open with a 4xx code yields DeeplinkAuthError.
                    if (!openAppointment || !isClientError) {
                        Msg.AppointmentLoadingFailed(throwable)
                    } else {
                        Msg.DeeplinkAuthError
                    }
                }
            }
        }

        data class SendHomeLocationsInput(val homeLocationsInput: HomeLocations.Input) : Effekt<Deps, Msg> by Effekt.onMain()
            .launch(
                body = { deps: Deps -> deps.sendHomeLocationsInput(homeLocationsInput) }
            )

        /**
         * coroutineScope makes the effect finish only after every child coroutine started by
         * controlAppIconChanges has completed.
         */
        data object ControlAppIconChanges : Effekt<Deps, Msg> by Effekt.launch(
            body = { deps: Deps -> coroutineScope { controlAppIconChanges(deps) } }
        )

        data object CheckAuthStateAndLaunchFirstScreen : Effekt<Deps, Msg> by Effekt.onMain()
            .request(
                body = { deps: Deps -> deps.checkAuthStateAndLaunchFirstScreen() }
            )

        /**
         * Emitted by connectToMyBarber alongside the new root screen, so the chosen config is
         * persisted.
         */
        data class SavePersonalAppConfig(
            val config: PersonalAppConfig
        ) : Effekt<Deps, Msg> by Effekt.launch(
            body = { deps: Deps -> deps.savePersonalAppConfig(config) }
        )

        /**
         * With the defaults (no deep-link open, no new appointment), a 4xx failure signs the user
         * out, as loadReservation describes.
         */
        data class LoadReservation(
            val confirmationCode: String,
            val openAppointmentAfterLoading: Boolean = false,
            val newlyCreatedAppointmentId: String? = null,
        ) : Effekt<Deps, Msg> by Effekt.request(
            body = { deps: Deps ->
                loadReservation(
                    deps,
                    confirmationCode,
                    newlyCreatedAppointmentId,
                    openAppointmentAfterLoading
                )
            }
        )

        data class LoadAndOpenAppointment(
            val appointmentId: String
        ) : Effekt<Deps, Msg> by Effekt.request(
            body = { deps: Deps -> deps.loadAndOpenAppointment(appointmentId) }
        )

        /**
         * delayInMillis defaults to 0, which notifies the parent with no wait.
         */
        data class NotifyParent(val output: Output, val delayInMillis: Long = 0) : Effekt<Deps, Msg> by Effekt.onMain()
            .launch(
                body = { deps: Deps -> deps.notifyParent(delayInMillis, output) }
            )

        object NotifyBookingFlowCompleted : Effekt<Deps, Msg> by Effekt.onMain()
            .launch(
                body = { deps: Deps -> deps.notifyBookingFlowCompleted() }
            )

        /**
         * This is the effect; Msg.RefreshCustomer is the separate message that shares its name.
         */
        object RefreshCustomer : Effekt<Deps, Msg> by Effekt.request(
            body = { deps: Deps -> deps.refreshCustomer() }
        )

        object OpenSupport : Effekt<Deps, Msg> by Effekt.onMain()
            .launch(
                body = { deps: Deps -> deps.openSupport() }
            )

        object SubscribeToCustomerUpdates : Effekt<Deps, Msg> by Effekt
            .subscribe(
                body = { deps: Deps -> deps.subscribeToCustomerUpdates() }
            )

        data class SendAuthManagerOnKyc(
            val appt: Appointment.Booked,
        ) : Effekt<Deps, Msg> by Effekt.onMain()
            .launch(
                body = { deps: Deps -> deps.sendAuthManagerOnKyc(appt) }
            )

        object SubscribeToAuthState : Effekt<Deps, Msg> by Effekt
            .subscribe(
                body = { deps: Deps -> deps.subscribeToAuthState() }
            )

        object SubscribeToInputs : Effekt<Deps, Msg> by Effekt
            .subscribe(
                body = { deps: Deps -> deps.subscribeToInputs() }
            )
    }

    /**
     * Flagship and branded apps only log an assertion and leave State unchanged. A personal app
     * given the config it already holds also gets no change. Any other config replaces
     * appTypeInfo, resets the root screen and saves the config.
     */
    fun connectToMyBarber(state: State, config: PersonalAppConfig): Upd<State, Effekt<Deps, Msg>> =
        when (state.appTypeInfo) {
            is State.AppTypeInfo.FlagshipAndBrandedAppsInfo -> {
                Timber.e(AssertionException("ConnectToMyBarber should be called only for PersonalApp"))
                upd(state, emptySet())
            }

            is State.AppTypeInfo.PersonalAppInfo -> {
                when (config) {
                    // This branch uses equals, so a structurally equal config counts as unchanged.
                    // state.appTypeInfo is smart-cast here because state is a val parameter.
                    state.appTypeInfo.config -> upd(state, emptySet())
                    else -> {
                        val appTypeInfo = State.AppTypeInfo.PersonalAppInfo(config)
                        upd(
                            state.copy(appTypeInfo = appTypeInfo),
                            setOf<Effekt<Deps, Msg>>(
                                NavigationEffects.NewRoot<Deps, Msg>(firstScreen(null, appTypeInfo)) { router },
                                Effects.SavePersonalAppConfig(config),
                            )
                        )
                    }
                }
            }
        }
}
