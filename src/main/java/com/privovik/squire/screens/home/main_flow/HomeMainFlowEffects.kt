/*
 * Helpers on HomeMainFlow.Deps for the home flow's effects: choosing the first screen from the
 * auth state, flows that map auth, customer and input changes to Msg values, and forwarding inputs
 * to the locations screen.
 */
package com.privovik.squire.screens.home.main_flow

import com.privovik.common.trymonad.Try
import com.privovik.squire.data.auth.AuthState
import com.privovik.squire.data.features.customers.customerFromMigration
import com.privovik.squire.screens.home.locations.HomeLocations
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Emits into the locations screen's Inputs flow and suspends only while its buffer is full.
 */
suspend fun HomeMainFlow.Deps.sendHomeLocationsInput(input: HomeLocations.Input) {
    homeLocationsInputs.emit(input)
}

/**
 * The bookings to start home with: a signed-in customer's own, a customer known from a reservation
 * gets that reservation's, and nobody gets home without bookings.
 */
suspend fun HomeMainFlow.Deps.checkAuthStateAndLaunchFirstScreen(): HomeMainFlow.Msg {
    // Read once up front and passed to whichever branch is taken.
    val cachedConfig = HomeMainFlow.Effects.getCachedPersonalAppConfig(isPersonalApp.value, currentPersonalAppRepository, deepLinkHelper)
    val code = authManager.confirmationCode
    return when (authManager.currentAuthState()) {
        is AuthState.SignedIn -> when (val result = Try { appointmentsRepository.getCustomerBookingSummary() }) {
            is Try.Success -> HomeMainFlow.Msg.ReservationLoaded(result.value, null, cachedConfig)
            is Try.Failure -> HomeMainFlow.Msg.AppointmentLoadingFailed(result.error)
        }
        is AuthState.Kyc -> if (code != null) {
            // A Kyc customer with a confirmation code gets that reservation loaded; without a
            // code, home opens as for a signed-out customer.
            HomeMainFlow.Effects.loadReservation(this, code, null, false)
        } else {
            HomeMainFlow.Msg.OpenRootScreen(cachedConfig)
        }
        AuthState.SignedOut -> HomeMainFlow.Msg.OpenRootScreen(cachedConfig)
    }
}

fun HomeMainFlow.Deps.subscribeToAuthState(): Flow<HomeMainFlow.Msg> =
    authManager.authState.map { HomeMainFlow.Msg.AuthStateChanged(it) }

/**
 * Because of distinctUntilChanged, an auth change that leaves the customer equal sends no
 * CustomerUpdated.
 */
fun HomeMainFlow.Deps.subscribeToCustomerUpdates(): Flow<HomeMainFlow.Msg> =
    authManager.authState
        .map {
            when (it) {
                is AuthState.SignedIn -> customerFromMigration(it.customer)
                is AuthState.Kyc -> customerFromMigration(it.customer)
                // Signed out gives null, which clears the top bar's customer info in update.
                AuthState.SignedOut -> null
            }
        }
        .distinctUntilChanged()
        .map { HomeMainFlow.Msg.CustomerUpdated(it) }

fun HomeMainFlow.Deps.subscribeToInputs(): Flow<HomeMainFlow.Msg> =
    inputs.map { HomeMainFlow.Msg.InputReceived(it) }
