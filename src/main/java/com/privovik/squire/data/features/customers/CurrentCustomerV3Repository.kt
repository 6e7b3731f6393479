package com.privovik.squire.data.features.customers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.customers.api.CustomersApi
import com.privovik.squire.data.features.sign_in.SignInWithPhoneCodeRequest
import com.privovik.squire.data.features.sign_in.SignUpInfo
import com.privovik.squire.data.features.sign_in.UsernameRequestCodeRequest
import javax.inject.Inject

/**
 * The signed-in customer: signs in by a code texted to the phone, keeps the session token across
 * starts, and loads the customer once per run.
 */
class CurrentCustomerV3Repository @Inject constructor(
    private val api: CustomersApi,
    private val sharedPreferences: SharedPreferences,
) {
    /**
     * Volatile so that a customer cached after sign-in is seen by callers on other threads.
     */
    @Volatile
    private var customer: Customer? = null

    /**
     * The session token the API client sends; null while no one is signed in.
     */
    val token: String?
        get() = sharedPreferences.getString(TOKEN_KEY, null)

    /**
     * The id of the customer the code was texted to.
     */
    suspend fun requestCode(phone: String): Try<String> =
        when (val result = api.requestCode(UsernameRequestCodeRequest(phone))) {
            is Try.Success -> Try.Success(result.value.customerId)
            is Try.Failure -> result
        }

    /**
     * On success, the token is saved and the customer cached before returning, so later calls use
     * the new session.
     */
    suspend fun signInWithPhoneCode(customerId: String, code: String, phone: String? = null): Try<SignUpInfo> =
        when (val result = api.signInWithPhoneCode(SignInWithPhoneCodeRequest(customerId, code, phone = phone))) {
            is Try.Success -> {
                val info = result.value.toSignUpInfo()
                // apply-style edit: the in-memory preferences change at once, so token reads the
                // new value right away.
                sharedPreferences.edit { putString(TOKEN_KEY, info.token) }
                customer = info.user.customer
                Try.Success(info)
            }
            is Try.Failure -> result
        }

    /**
     * Null when no one is signed in, or when the customer can't be loaded now.
     */
    suspend fun currentCustomer(): Customer? = customer ?: token?.let {
        (api.getCurrentCustomer() as? Try.Success)?.value?.toCustomer()?.also { customer = it }
    }

    companion object {
        /**
         * Key of the saved token. Renaming it makes token read null for everyone already signed
         * in.
         */
        const val TOKEN_KEY = "customer_session_token"
    }
}
