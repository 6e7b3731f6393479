/*
 * Runs home's update loop. initialUpd sets the app type and the current auth state and starts four
 * subscriptions; update then maps each Msg to a new State plus effects. Messages come from the
 * subscriptions (root-flow inputs, auth and customer changes), from taps in HomeMainFlowFragment,
 * and from child outputs that arrive through the three listener methods.
 * checkAuthStateAndLaunchFirstScreen answers with OpenRootScreen, ReservationLoaded or
 * AppointmentLoadingFailed, and the first two set home's root screen. Anything meant for the root
 * flow leaves as a NotifyParent effect carrying an Output.
 */
package com.privovik.squire.screens.home.main_flow

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.event.Event
import com.privovik.common.event.ParcelableUnit
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.common.trymonad.Try
import com.privovik.features.permissions.Permissions
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.upd
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.auth.AuthState
import com.privovik.squire.screens.home.appointments.HomeAppointments
import com.privovik.squire.screens.home.locations.HomeLocations
import com.privovik.squire.screens.home.main_flow.HomeMainFlow.Deps
import com.privovik.squire.screens.home.main_flow.HomeMainFlow.Effects
import com.privovik.squire.screens.home.main_flow.HomeMainFlow.Input
import com.privovik.squire.screens.home.main_flow.HomeMainFlow.Msg
import com.privovik.squire.screens.home.main_flow.HomeMainFlow.Output
import com.privovik.squire.screens.home.main_flow.HomeMainFlow.State
import com.privovik.squire.screens.home.personalapp.barber.HomeBarber
import com.privovik.squire.screens.home.personalapp.search.list.SearchForProfessional
import com.privovik.squire.screens.home.personalapp.welcome.HomeWelcomeBarber
import com.privovik.squire.screens.permissions.FlagshipPermission

/**
 * Home's update loop: it starts home on the screen the customer's bookings call for, keeps the
 * top bar in step with who is signed in, and passes what home's screens ask for to the root flow.
 */
class HomeMainFlowViewModel(
    savedStateHandle: SavedStateHandle,
    deps: Deps,
) : EffektViewModel<State, Msg, Deps>(
    initialUpd(deps),
    { upd(it, subscriptions) },
    ::update,
    deps,
    savedStateHandle,
),
    HomeLocations.ParentListener,
    HomeAppointments.ParentListener,
    Permissions.PermissionsListener {
    // Each child's output comes in as a Msg, so every change goes through update
    override fun onOutput(output: HomeLocations.Output) = dispatch(Msg.ChildOutput.HomeLocationsOutput(output))

    override fun onOutput(output: HomeAppointments.Output) = dispatch(Msg.ChildOutput.HomeAppointmentsOutput(output))

    // When the permission screen sends Finish, onChildOutput has the locations screen recheck
    // permissions.
    override fun onPermissionsOutput(output: Permissions.Output) = dispatch(Msg.ChildOutput.PermissionsOutput(output))

    companion object {
        // initialUpd starts these, and so does the restore lambda passed to the base class, so a
        // restored state gets the same subscriptions.
        private val subscriptions = setOf<Effekt<Deps, Msg>>(
            Effects.SubscribeToInputs,
            Effects.SubscribeToAuthState,
            Effects.SubscribeToCustomerUpdates,
            Effects.ControlAppIconChanges,
        )

        // A personal app starts with the repository's config, which may be null and can be filled
        // later from a cached one by appTypeInfo; every other app gets FlagshipAndBrandedAppsInfo.
        fun initialUpd(deps: Deps): Upd<State, Effekt<Deps, Msg>> {
            val appTypeInfo = if (deps.isPersonalApp.value) {
                State.AppTypeInfo.PersonalAppInfo(deps.currentPersonalAppRepository.getConfig())
            } else {
                State.AppTypeInfo.FlagshipAndBrandedAppsInfo
            }
            // authState is read at once, so the update's signed-out checks hold from the very
            // first message.
            return upd(State(appTypeInfo, authState = deps.authManager.currentAuthState()), subscriptions)
        }

        // Leaves state as it is and adds one effect that passes the output to the root flow.
        private fun notify(state: State, output: Output) = upd(state, setOf(Effects.NotifyParent(output)))

        // Replaces home's back stack with the given screen, using the router from Deps.
        private fun newRoot(state: State, screen: com.github.terrakok.cicerone.Screen) =
            NavigationEffects.NewRoot<Deps, Msg>(screen) { router }

        // Takes no Deps: update only builds the next State and the effects, and the effects run
        // against Deps.
        fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
            // The shops tell the root themselves whether they loaded, so a failure keeps the splash's retry
            is Msg.OpenRootScreen -> {
                val appTypeInfo = appTypeInfo(state, msg.cachedPersonalAppConfig)
                // firstScreen gets null bookings here, and the top bar may now show.
                upd(
                    state.copy(appTypeInfo = appTypeInfo, canShowUpButtons = true),
                    setOf(newRoot(state, HomeMainFlow.firstScreen(null, appTypeInfo)))
                )
            }
            is Msg.ReservationLoaded -> {
                val appTypeInfo = appTypeInfo(state, msg.cachedPersonalAppConfig)
                // The new root is added first and Loaded second; mutableSetOf keeps that insertion
                // order.
                val effects = mutableSetOf<Effekt<Deps, Msg>>(
                    newRoot(state, HomeMainFlow.firstScreen(msg.result, appTypeInfo)),
                    Effects.NotifyParent(Output.Loaded),
                )
                // A reservation opened from a link is shown over home, and makes its customer known
                msg.openAppointmentWithCode?.let { code ->
                    msg.result.allBookings.flatMap { it.entries }.firstOrNull { it.confirmationCode == code }?.let {
                        // Example: a link code that matches an entry inside any booking opens that
                        // entry; with no match, nothing is added.
                        effects.add(Effects.NotifyParent(Output.Navigation.OpenAppointment(it)))
                        // Only a signed-out session is moved to Kyc, and only if the entry has a
                        // customer; a signed-in session is left alone.
                        if (state.authState == AuthState.SignedOut && it.customer != null) effects.add(Effects.SendAuthManagerOnKyc(it))
                    }
                }
                upd(state.copy(appTypeInfo = appTypeInfo, canShowUpButtons = true), effects)
            }
            is Msg.AppointmentLoadingFailed -> notify(state, Output.ReservationLoadingFailed(msg.throwable))
            is Msg.OpenAppointment -> upd(state, setOf(Effects.LoadAndOpenAppointment(msg.appointmentId)))
            is Msg.OpenReservation -> upd(state, setOf(Effects.LoadReservation(msg.code, openAppointmentAfterLoading = true)))
            is Msg.CustomerUpdated -> upd(state.copy(customerInfo = msg.customer?.let { customerInfo(it) }), emptySet())
            is Msg.AuthStateChanged -> upd(
                state.copy(
                    authState = msg.authState,
                    buttonState = when (msg.authState) {
                        is AuthState.SignedIn -> State.ButtonState.Menu
                        is AuthState.Kyc -> State.ButtonState.SignIn
                        AuthState.SignedOut -> State.ButtonState.SignInOrSignUp
                    }
                ),
                emptySet()
            )
            Msg.DeeplinkAuthError -> notify(state, Output.DeepLinkAuthError)
            Msg.ScrollToTop -> upd(state.copy(scrollToTop = Event(ParcelableUnit)), emptySet())
            is Msg.InputReceived -> onInput(msg.input, state)
            // The result comes back as CustomerManuallyRefreshed; on failure the shown customer
            // stays as it was.
            Msg.RefreshCustomer -> upd(state, setOf(Effects.RefreshCustomer))
            is Msg.CustomerManuallyRefreshed -> when (val result = msg.result) {
                is Try.Success -> upd(state.copy(customerInfo = customerInfo(result.value)), emptySet())
                is Try.Failure -> upd(state, emptySet())
            }
            is Msg.ChildOutput -> onChildOutput(msg, state)
            is Msg.OnOpenWebViewClicked -> notify(state, Output.Navigation.OpenWebView(msg.title, msg.url))
            is Msg.OnSignInOrSignUpClicked -> notify(
                state,
                if (state.buttonState == State.ButtonState.SignIn) Output.Navigation.OpenSignInWithKyc
                else Output.Navigation.OpenSignUpOrSignInChooser
            )
            is Msg.OnSupportClicked -> upd(state, setOf(Effects.OpenSupport))
            is Msg.OnProfileClicked -> notify(state, Output.Navigation.OpenProfile)
            is Msg.OnAppointmentsClicked -> notify(state, Output.Navigation.OpenAppointments(null))
            is Msg.OnCreditCardsClicked -> notify(state, Output.Navigation.OpenCreditCards)
            is Msg.OnDisconnectClicked -> notify(state, Output.Navigation.DisconnectFromBarber)
            is Msg.OnSignOutClicked -> notify(state, Output.Navigation.SignOut)
        }

        // Inputs from the root flow. Location inputs are only relayed to HomeLocations through its
        // Inputs flow.
        private fun onInput(input: Input, state: State): Upd<State, Effekt<Deps, Msg>> = when (input) {
            // The new booking's reservation is loaded; a customer who booked without signing in
            // becomes known by it
            is Input.AppointmentBooked -> {
                // Takes the first booked item of the order and skips items of other kinds.
                val appt = input.bookingOrder.appointments.firstNotNullOfOrNull {
                    (it as? com.privovik.squire.data.features.appointments.BookingOrder.ApptItem.BookedItem)?.appt
                }
                if (appt == null) {
                    // With nothing booked, the launch check runs again instead.
                    upd(state, setOf(Effects.CheckAuthStateAndLaunchFirstScreen))
                } else {
                    // setOfNotNull drops the Kyc effect when takeIf rejects it, for example when
                    // the customer is already signed in.
                    upd(
                        state,
                        setOfNotNull(
                            Effects.LoadReservation(appt.confirmationCode, newlyCreatedAppointmentId = appt.id),
                            Effects.SendAuthManagerOnKyc(appt).takeIf { state.authState == AuthState.SignedOut && appt.customer != null },
                        )
                    )
                }
            }
            is Input.LocationsFilteredChanged -> upd(
                state,
                setOf(Effects.SendHomeLocationsInput(HomeLocations.Input.LocationsFilteredChanged(input.locationFilter, input.locations)))
            )
            is Input.SetLocationFilter -> upd(
                state,
                setOf(Effects.SendHomeLocationsInput(HomeLocations.Input.SetLocationFilterWithoutReloading(input.locationFilter)))
            )
            Input.BookingFlowCompleted -> upd(state, setOf(Effects.NotifyBookingFlowCompleted))
            // Both inputs rerun the launch check, which picks the first screen afresh.
            Input.Refresh, Input.StartDefaultLaunch -> upd(state, setOf(Effects.CheckAuthStateAndLaunchFirstScreen))
            is Input.CustomerBookingSummaryUpdated -> upd(
                state,
                setOf(newRoot(state, HomeMainFlow.firstScreen(input.data, state.appTypeInfo)))
            )
            // Works the same as Msg.ScrollToTop.
            Input.ScrollToTop -> upd(state.copy(scrollToTop = Event(ParcelableUnit)), emptySet())
            is Input.DeepLinkInput.ReservationCode -> upd(state, setOf(Effects.LoadReservation(input.code, openAppointmentAfterLoading = true)))
            is Input.DeepLinkInput.AppointmentId -> upd(state, setOf(Effects.LoadAndOpenAppointment(input.appointmentId)))
        }

        // Maps each child's output to one root-flow output or to an effect.
        private fun onChildOutput(msg: Msg.ChildOutput, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
            is Msg.ChildOutput.HomeLocationsOutput -> when (val output = msg.output) {
                // Location results go up as home results. A failed shops load is reported as
                // ReservationLoadingFailed, the same output a failed bookings load gives.
                HomeLocations.Output.LoadedLocations -> notify(state, Output.LocationsLoaded)
                is HomeLocations.Output.LoadedLogoPosition -> notify(state, Output.LogoPositionLoaded(output.position))
                is HomeLocations.Output.LoadFailed -> notify(state, Output.ReservationLoadingFailed(output.throwable))
                // Both paths book after a location is chosen; only SearchLocations opens the
                // location search first.
                HomeLocations.Output.SearchLocations -> notify(state, Output.BookAfterChoosingLocation(openSearchLocation = true))
                HomeLocations.Output.ShowLocations -> notify(state, Output.BookAfterChoosingLocation())
                HomeLocations.Output.LookUpAppointment -> notify(state, Output.Navigation.OpenLookUpAppointment)
                is HomeLocations.Output.SelectShopForBooking -> notify(state, Output.BookAtSpecificShop(output.shop))
                // The permission screen is pushed on home's own router rather than sent up.
                HomeLocations.Output.ShowLocationPermissions -> upd(
                    state,
                    setOf(NavigationEffects.NavigateTo<Deps, Msg>(Screens.AskPermissions(FlagshipPermission.LOCATION), false) { router })
                )
            }
            is Msg.ChildOutput.HomeAppointmentsOutput -> when (val output = msg.output) {
                HomeAppointments.Output.Book -> notify(state, Output.BookAfterChoosingLocation())
                // Refresh reruns the launch check.
                HomeAppointments.Output.Refresh -> upd(state, setOf(Effects.CheckAuthStateAndLaunchFirstScreen))
                is HomeAppointments.Output.ViewAllAppointments ->
                    notify(state, Output.Navigation.OpenAppointments(output.customerBookingSummary))
                is HomeAppointments.Output.OpenAppointment -> notify(state, Output.Navigation.OpenAppointment(output.appointment))
                is HomeAppointments.Output.Rebook -> notify(state, Output.Rebook(output.customerBooking))
            }
            is Msg.ChildOutput.PermissionsOutput -> when (msg.output) {
                // Once the permission screen finishes, the locations screen is told to recheck
                // permissions.
                Permissions.Output.Finish -> upd(state, setOf(Effects.SendHomeLocationsInput(HomeLocations.Input.CheckPermissions)))
            }
            is Msg.ChildOutput.HomeBarberOutput -> when (val output = msg.output) {
                is HomeBarber.Output.Book -> notify(state, Output.BookAtSpecificShopAndBarber(output.shop, output.barber))
                is HomeBarber.Output.OpenAppointment -> notify(state, Output.Navigation.OpenAppointment(output.appointment))
                is HomeBarber.Output.ViewMoreAppointments ->
                    notify(state, Output.Navigation.OpenAppointments(output.customerBookingSummary))
                HomeBarber.Output.Disconnect -> notify(state, Output.Navigation.DisconnectFromBarber)
            }
            is Msg.ChildOutput.HomeWelcomeBarberOutput -> when (val output = msg.output) {
                is HomeWelcomeBarber.Output.ConnectToMyBarber -> HomeMainFlow.connectToMyBarber(state, output.config)
            }
            is Msg.ChildOutput.SearchForProfessionalOutput -> when (val output = msg.output) {
                is SearchForProfessional.Output.ProfessionalSelected -> HomeMainFlow.connectToMyBarber(state, output.config)
            }
        }

        /**
         * A personal app takes the cached config when it has none yet.
         */
        private fun appTypeInfo(state: State, cached: com.privovik.squire.screens.home.personalapp.data.PersonalAppConfig?) =
            when (val info = state.appTypeInfo) {
                is State.AppTypeInfo.PersonalAppInfo -> if (info.config == null && cached != null) State.AppTypeInfo.PersonalAppInfo(cached) else info
                // Flagship and branded apps carry no config, so the cached one is ignored.
                State.AppTypeInfo.FlagshipAndBrandedAppsInfo -> info
            }

        // The avatar URL is taken from the customer's name object.
        private fun customerInfo(customer: com.privovik.squire.data.features.customers.Customer) =
            State.CustomerInfo(customer.name, customer.name.avatarUrl)
    }
}
