package com.privovik.squire.data.auth

import android.content.SharedPreferences
import androidx.core.content.edit
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.customers.Customer
import com.privovik.squire.data.features.customers.toMigrationCustomer
import com.privovik.squire.data.migration.Customer as MigrationCustomer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the auth state; collectors of authState get the current one first, then each change. Once it
 * has the session storage, a signed-in customer is kept there beside the session token, so the next
 * start begins signed in, and signing out clears both.
 */
class AuthManager(initialState: AuthState = AuthState.SignedOut) {
    /**
     * StateFlow skips a value equal to the current one, so signing the same customer in again
     * tells no collector.
     */
    private val state = MutableStateFlow(initialState)

    /**
     * Null until restore. Before then, sign-in and sign-out change only the state, and nothing is
     * stored.
     */
    private var session: SharedPreferences? = null

    val authState: StateFlow<AuthState> get() = state

    fun currentAuthState(): AuthState = state.value

    /**
     * The code of the reservation a customer who has not signed in made; their bookings load by it.
     */
    var confirmationCode: String? = null
        private set

    fun onReservationCreated(confirmationCode: String, customer: Customer) = onKyc(confirmationCode, customer.toMigrationCustomer())

    fun onKyc(reservationCode: String, customer: MigrationCustomer) {
        confirmationCode = reservationCode
        // A reservation never demotes a signed-in customer, but the code is kept either way.
        if (state.value !is AuthState.SignedIn) state.value = AuthState.Kyc(customer)
    }

    fun updateReservationCode(reservationCode: String) {
        confirmationCode = reservationCode
    }

    fun onSignedIn(customer: MigrationCustomer) {
        // The token is not written here, and restore begins signed in only if it is stored too.
        session?.edit {
            putString(CUSTOMER_ID, customer.id)
            putString(FIRST_NAME, customer.firstName)
            putString(LAST_NAME, customer.lastName)
            putString(EMAIL, customer.email)
            putString(PHONE, customer.phone)
        }
        state.value = AuthState.SignedIn(customer)
    }

    fun signOut() = signOutLocally()

    fun signOutLocally() {
        // The token goes as well, so the next start begins signed out.
        session?.edit { listOf(CurrentCustomerV3Repository.TOKEN_KEY, CUSTOMER_ID, FIRST_NAME, LAST_NAME, EMAIL, PHONE).forEach(::remove) }
        confirmationCode = null
        state.value = AuthState.SignedOut
    }

    /**
     * A 401 means the session is no longer valid: a signed-in customer is signed out here.
     */
    fun handleHttp401Error() {
        // Kyc and SignedOut are left as they are, confirmation code included.
        if (state.value is AuthState.SignedIn) signOutLocally()
    }

    /**
     * Takes the session storage once the app can read it, and begins signed in when it holds a
     * token and its customer.
     */
    fun restore(session: SharedPreferences) {
        this.session = session
        val id = session.getString(CUSTOMER_ID, null) ?: return
        // This runs on every onCreate. The stored customer fills only a SignedOut state, and the
        // session is kept even when nothing is restored.
        if (session.getString(CurrentCustomerV3Repository.TOKEN_KEY, null) == null || state.value !is AuthState.SignedOut) return
        state.value = AuthState.SignedIn(
            MigrationCustomer(
                id, session.getString(FIRST_NAME, null), session.getString(LAST_NAME, null),
                session.getString(EMAIL, null), session.getString(PHONE, null),
            ),
        )
    }

    private companion object {
        /**
         * Renaming a key loses the customer already stored under the old one.
         */
        const val CUSTOMER_ID = "auth_customer_id"
        const val FIRST_NAME = "auth_customer_first_name"
        const val LAST_NAME = "auth_customer_last_name"
        const val EMAIL = "auth_customer_email"
        const val PHONE = "auth_customer_phone"
    }
}
