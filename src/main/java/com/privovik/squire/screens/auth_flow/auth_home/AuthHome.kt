/*
 * Drives phone sign-in as an update loop. PhoneChanged stores the number. Send asks for a code,
 * and its result stores the customer id. A code of full length then starts the sign-in. A
 * successful sign-in is tracked and closes the screen; a failed one marks the code as rejected and
 * shows the error. processing is raised while a request is in flight, and send and sign-in are
 * refused while it is set.
 */
package com.privovik.squire.screens.auth_flow.auth_home

import android.os.Parcelable
import com.github.terrakok.cicerone.Router
import com.privovik.alerts.AlertShower
import com.privovik.alerts.data.AlertType
import com.privovik.common.analytics.AnalyticsService
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.trymonad.Try
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.sign_in.SignUpInfo
import com.privovik.squire.data.network.error.ErrorDelegate
import kotlinx.parcelize.Parcelize

/**
 * Signs in by phone: a code is texted to the number typed, and a full code typed back signs in the
 * customer the server texted it to.
 */
object AuthHome {

    /**
     * Sign-in starts only when the typed code has exactly this many characters; five or seven
     * characters are just stored.
     */
    const val CODE_LENGTH = 6

    /**
     * phone is the typed number in E.164 form, null while it is not a valid number; customerId is
     * the customer the code was texted to, null until it is sent.
     */
    @Parcelize
    data class State(
        val phone: String? = null,
        val customerId: String? = null,
        val code: String = "",
        val processing: Boolean = false,
        val codeRejected: Boolean = false,
    ) : Parcelable {
        /**
         * Derived from customerId, so a successful code request is what switches the screen into
         * code entry.
         */
        val codeSent: Boolean get() = customerId != null
    }

    sealed class Msg {
        data class PhoneChanged(val phone: String?) : Msg()
        class OnSendCodeClicked : Msg()
        /**
         * The value of a successful result becomes state.customerId, the customer the code is
         * checked against.
         */
        data class CodeSent(val result: Try<String>) : Msg()
        data class CodeChanged(val code: String) : Msg()
        data class SignInResult(val result: Try<SignUpInfo>) : Msg()
        class Close : Msg()
    }

    class Deps(
        val router: Router,
        val alertShowerInputs: AlertShower.Inputs,
        val errorDelegate: ErrorDelegate,
        val analytics: AnalyticsService,
        val currentCustomerV3Repository: CurrentCustomerV3Repository,
    )

    object Effects {
        data class RequestCode(val phone: String) : Effekt<Deps, Msg> by Effekt.single<Deps, Msg>({ deps ->
            Msg.CodeSent(deps.currentCustomerV3Repository.requestCode(phone))
        })

        /**
         * phone can be null here: changing the number to an invalid one after the code was sent
         * clears phone but keeps customerId.
         */
        data class SignIn(val customerId: String, val phone: String?, val code: String) : Effekt<Deps, Msg> by Effekt.single<Deps, Msg>({ deps ->
            Msg.SignInResult(deps.currentCustomerV3Repository.signInWithPhoneCode(customerId, code, phone))
        })

        /**
         * ErrorDelegate turns the error into the alert's text.
         */
        data class ShowError(val error: Throwable) : Effekt<Deps, Msg> by Effekt.fireAndForget<Deps, Msg>({ deps ->
            deps.alertShowerInputs.emit(AlertShower.Input.ShowAlert(deps.errorDelegate.textFor(error), AlertType.Error))
        })

        object TrackSignedIn : Effekt<Deps, Msg> by Effekt.fireAndForget<Deps, Msg>({ deps ->
            deps.analytics.track("Signed In", mapOf("method" to "phone code"))
        })

        /**
         * A single Exit effect through the router, shared by a successful sign-in and Msg.Close.
         */
        val Close = NavigationEffects.Exit<Deps, Msg> { router }
    }

    fun start(): Upd<State, Effekt<Deps, Msg>> = withEffects(State(), emptySet())

    /**
     * Nothing is sent while a call is on its way; a code is checked once it has all its digits.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.PhoneChanged -> withEffects(state.copy(phone = msg.phone), emptySet())
        is Msg.OnSendCodeClicked ->
            if (state.phone == null || state.processing) withEffects(state, emptySet())
            else withEffect(state.copy(processing = true), Effects.RequestCode(state.phone))
        is Msg.CodeSent -> when (msg.result) {
            is Try.Success -> withEffects(state.copy(processing = false, customerId = msg.result.value), emptySet())
            is Try.Failure -> withEffect(state.copy(processing = false), Effects.ShowError(msg.result.error))
        }
        is Msg.CodeChanged ->
            if (msg.code.length == CODE_LENGTH && !state.processing && state.customerId != null) {
                // Example: "123456" typed after a code was sent, with nothing in flight, stores
                // the code, clears codeRejected, sets processing and starts SignIn with that
                // customer id.
                withEffect(state.copy(code = msg.code, codeRejected = false, processing = true), Effects.SignIn(state.customerId, state.phone, msg.code))
            } else {
                // A shorter code, a code typed before any was sent, or any edit while a request
                // runs is only stored; each edit still clears codeRejected.
                withEffects(state.copy(code = msg.code, codeRejected = false), emptySet())
            }
        is Msg.SignInResult -> when (msg.result) {
            is Try.Success -> withEffects(state.copy(processing = false), setOf(Effects.TrackSignedIn, Effects.Close))
            is Try.Failure -> withEffect(state.copy(processing = false, codeRejected = true), Effects.ShowError(msg.result.error))
        }
        is Msg.Close -> withEffect(state, Effects.Close)
    }
}
