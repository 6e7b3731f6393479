package com.privovik.squire.data.auth

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.privovik.squire.data.features.customers.Customer
import com.privovik.squire.data.migration.Customer as MigrationCustomer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the auth state; collectors of authState get the current one first, then each change.
 */
class AuthManager(initialState: AuthState = AuthState.SignedOut) {
    private val state = MutableStateFlow(initialState)

    val authState: StateFlow<AuthState> get() = state

    fun currentAuthState(): AuthState = state.value

    /**
     * The code of the reservation a customer who has not signed in made; their bookings load by it.
     */
    var confirmationCode: String? = null
        private set

    fun onReservationCreated(confirmationCode: String, customer: Customer) {
        this.confirmationCode = confirmationCode
        if (state.value !is AuthState.SignedIn) {
            val phone = customer.phoneNumber?.let { PhoneNumberUtil.getInstance().format(it, PhoneNumberUtil.PhoneNumberFormat.E164) }
            state.value = AuthState.Kyc(MigrationCustomer(customer.id, customer.name.firstName, customer.name.lastName, customer.email, phone))
        }
    }

    fun signOut() {
        confirmationCode = null
        state.value = AuthState.SignedOut
    }
}
