/*
 * Lets one function object stand for many small accessors that pull a dependency, or a pair of
 * them, out of a screen's Deps, selected by an integer kind. DepsProjector.invoke casts its
 * argument to the type tied to that kind and calls the matching extension function below. Many
 * extensions return the same field under different names, so several kinds give identical results.
 * Two kinds do not read a Deps: one calls into an i0_2 value, and the fallback builds an update
 * from a BookingAgreementPrompts.State.
 */
package com.privovik.squire.screens.auth_flow.auth_home

import com.privovik.mvu.v2.upd
import com.privovik.squire.screens.auth_flow.flow.AuthFlow
import com.privovik.squire.screens.auth_flow.sign_in.SignIn
import com.privovik.squire.screens.auth_flow.sign_up_step_1.SignUpStep1
import com.privovik.squire.screens.auth_flow.sign_up_step_2.SignUpStep2
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.BookingAgreementPrompts
import kotlinx.coroutines.i0_2

/**
 * Single function object whose [kind] selects which projector below is applied to the argument.
 */
class DepsProjector(val kind: Int) : (Any?) -> Any? {

    /**
     * The kind must be paired with an argument of the matching type, because each cast throws
     * ClassCastException on a mismatch or a null. The else branch catches every kind outside 0 to
     * 28, negatives included, and treats the argument as a BookingAgreementPrompts.State.
     */
    override fun invoke(o: Any?): Any? = when (kind) {
        0 -> (o as AuthHome.Deps).projectRouter()
        // Kinds 1 and 2 return the same alertShowerInputs object.
        1 -> (o as AuthHome.Deps).projectSignInAlertInputs()
        2 -> (o as AuthHome.Deps).projectSignUpAlertInputs()
        // Kinds 3, 5, 6 and 7 all return the same alertShowerInputs to errorDelegate pair.
        3 -> (o as AuthHome.Deps).projectSignInAlerts()
        4 -> (o as AuthHome.Deps).projectVerifyAnalytics()
        5 -> (o as AuthHome.Deps).projectSignUpAlerts()
        6 -> (o as AuthHome.Deps).projectResetPasswordAlerts()
        7 -> (o as AuthHome.Deps).projectVerifyAlerts()
        // Kinds 8 through 18 all return the same AuthFlow router.
        8 -> (o as AuthFlow.Deps).projectUnauthRouter()
        9 -> (o as AuthFlow.Deps).projectAuthRouter()
        10 -> (o as AuthFlow.Deps).projectEnterSmsCodeRouter()
        11 -> (o as AuthFlow.Deps).projectPhoneNumberVerificationCompleteRouter()
        12 -> (o as AuthFlow.Deps).projectSignInRouter()
        13 -> (o as AuthFlow.Deps).projectSignUpStep1Router()
        14 -> (o as AuthFlow.Deps).projectSignUpStep2Router()
        15 -> (o as AuthFlow.Deps).projectResetPasswordRouter()
        16 -> (o as AuthFlow.Deps).projectSignUpStep3Router()
        17 -> (o as AuthFlow.Deps).projectPhoneNumberVerificationRouter()
        18 -> (o as AuthFlow.Deps).projectChangePasswordRouter()
        // For example, kind 19 with a SignIn.Deps returns Pair(alertShowerInputs, errorDelegate);
        // kinds 21 and 22 return an equal pair.
        19 -> (o as SignIn.Deps).projectAlerts()
        20 -> (o as SignIn.Deps).projectAnalytics()
        21 -> (o as SignIn.Deps).projectAlertsOnSubmit()
        22 -> (o as SignIn.Deps).projectAlertsOnReset()
        23 -> (o as SignIn.Deps).projectRouter()
        24 -> (o as SignUpStep1.Deps).projectRouter()
        25 -> (o as SignUpStep2.Deps).projectRouter()
        26 -> (o as SignUpStep2.Deps).projectAlerts()
        27 -> (o as BookingAgreementPrompts.Deps).projectRouter()
        // projectOnAgreed returns Unit, so invoke yields Unit for kind 28.
        28 -> (o as i0_2).projectOnAgreed()
        else -> (o as BookingAgreementPrompts.State).projectUpd()
    }
}

fun AuthHome.Deps.projectRouter() = router

fun AuthHome.Deps.projectSignInAlertInputs() = alertShowerInputs
fun AuthHome.Deps.projectSignUpAlertInputs() = alertShowerInputs

/**
 * Pairs are built with to, so each call creates a new Pair holding the current field values.
 */
fun AuthHome.Deps.projectSignInAlerts() =
    alertShowerInputs to errorDelegate
fun AuthHome.Deps.projectSignUpAlerts() =
    alertShowerInputs to errorDelegate
fun AuthHome.Deps.projectResetPasswordAlerts() =
    alertShowerInputs to errorDelegate
fun AuthHome.Deps.projectVerifyAlerts() =
    alertShowerInputs to errorDelegate
fun AuthHome.Deps.projectVerifyAnalytics() = analytics

/**
 * Every AuthFlow projector returns the same router field; only the name differs.
 */
fun AuthFlow.Deps.projectUnauthRouter() = router
fun AuthFlow.Deps.projectAuthRouter() = router
fun AuthFlow.Deps.projectEnterSmsCodeRouter() = router
fun AuthFlow.Deps.projectPhoneNumberVerificationCompleteRouter() = router
fun AuthFlow.Deps.projectSignInRouter() = router
fun AuthFlow.Deps.projectSignUpStep1Router() = router
fun AuthFlow.Deps.projectSignUpStep2Router() = router
fun AuthFlow.Deps.projectResetPasswordRouter() = router
fun AuthFlow.Deps.projectSignUpStep3Router() = router
fun AuthFlow.Deps.projectPhoneNumberVerificationRouter() = router
fun AuthFlow.Deps.projectChangePasswordRouter() = router

fun SignIn.Deps.projectAlerts() =
    alertShowerInputs to errorDelegate
fun SignIn.Deps.projectAnalytics() = analytics
fun SignIn.Deps.projectAlertsOnSubmit() =
    alertShowerInputs to errorDelegate
fun SignIn.Deps.projectAlertsOnReset() =
    alertShowerInputs to errorDelegate
fun SignIn.Deps.projectRouter() = router

fun SignUpStep1.Deps.projectRouter() = router
fun SignUpStep2.Deps.projectRouter() = router
fun SignUpStep2.Deps.projectAlerts() =
    alertShowerInputs to errorDelegate

// ====================
// BookingAgreementPrompts projectors
// ====================

fun BookingAgreementPrompts.Deps.projectRouter() = router

/**
 * The result is Unit, because the body is a block with no return value.
 */
fun i0_2.projectOnAgreed() {
    // Calls c with a null argument and returns nothing to the caller.
    c(null)
}

// Keeps the state unchanged and emits no effects.
fun BookingAgreementPrompts.State.projectUpd() = upd(this, emptySet())
