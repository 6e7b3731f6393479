package com.privovik.squire.screens.auth_flow.flow

import com.privovik.alerts.AlertEffects
import com.privovik.alerts.AlertShower
import com.privovik.common.trymonad.Try
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.appointments.CustomerBookingSummary
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.customers.toMigrationCustomer

/**
 * Signing in, as a flow of its own over the root: it shows the sign-in home, and once that closes
 * tells the root whether the customer signed in, with their bookings, or gave up.
 */
object AuthFlow {

    sealed class Msg {
        class AuthHomeClosed : Msg()

        /**
         * result is null when nobody signed in.
         */
        data class SignInChecked(val result: Try<CustomerBookingSummary>?) : Msg()
    }

    sealed class Output {
        data object SignOutLocally : Output()
        data class Success(val customerBookingSummary: CustomerBookingSummary) : Output()
        data object CancelFLow : Output()
    }

    interface ParentListener {
        fun onOutput(output: Output)
    }

    class Deps(
        val currentCustomerV3Repository: CurrentCustomerV3Repository,
        val appointmentsRepository: AppointmentsRepository,
        val alertShowerInputs: AlertShower.Inputs,
        val authManager: AuthManager,
        val parentListener: ParentListener,
    )

    object Effects {
        /**
         * A stored session means the customer signed in: the auth manager hears who, and their
         * bookings load.
         */
        object CheckSignedIn : Effekt<Deps, Msg> by Effekt.single<Deps, Msg>({ deps ->
            val customer = deps.currentCustomerV3Repository.token?.let { deps.currentCustomerV3Repository.currentCustomer() }
            /**
             * The auth manager hears of the sign-in before the bookings load, so a failed load
             * leaves the customer signed in.
             */
            customer?.let { deps.authManager.onSignedIn(it.toMigrationCustomer()) }
            /**
             * Only the bookings call is wrapped; with no stored token the result is null.
             */
            Msg.SignInChecked(customer?.let { Try.of { deps.appointmentsRepository.getCustomerBookingSummary() } })
        })

        data class NotifyParent(val output: Output) : Effekt<Deps, Msg> by Effekt.onMain().fireAndForget<Deps, Msg>({ deps ->
            deps.parentListener.onOutput(output)
        })
    }

    fun update(msg: Msg, state: Unit): Upd<Unit, Effekt<Deps, Msg>> = when (msg) {
        is Msg.AuthHomeClosed -> withEffect(state, Effects.CheckSignedIn)
        is Msg.SignInChecked -> when (val result = msg.result) {
            // No stored session: the customer left without signing in.
            null -> withEffect(state, Effects.NotifyParent(Output.CancelFLow))
            is Try.Success -> withEffect(state, Effects.NotifyParent(Output.Success(result.value)))
            // Signed in, but the bookings did not load: the sign-in stands, and the flow closes.
            is Try.Failure -> withEffects(
                state,
                setOf(AlertEffects.ShowError(result.error) { alertShowerInputs }, Effects.NotifyParent(Output.CancelFLow)),
            )
        }
    }
}
