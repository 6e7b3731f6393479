/*
 * Drives the one-time-code screen: start texts a code, and update moves ProcessingState through
 * sending, checking and the result, telling the parent through NotifyParent effects. Sending and
 * checking each report back as a Msg carrying a Try. A first send that succeeds leaves the state
 * Idle, while a resend goes to Resent, and a failed send returns to Idle with an error alert
 * through alertShowerInputs. While a check runs, the parent is told IsProcessing(true), and it is
 * told false when the check ends either way.
 */
package com.privovik.squire.screens.otp.common

import com.privovik.alerts.AlertEffects
import com.privovik.alerts.AlertShower
import com.privovik.common.trymonad.Try
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.screens.otp.common.OtpCommon.Deps
import com.privovik.squire.screens.otp.common.OtpCommon.Effects
import com.privovik.squire.screens.otp.common.OtpCommon.Msg
import com.privovik.squire.screens.otp.common.OtpCommon.Output
import com.privovik.squire.screens.otp.common.OtpCommon.State
import com.privovik.squire.screens.otp.common.OtpCommon.State.ProcessingState

/**
 * The code is texted as soon as the screen opens.
 */
fun OtpCommon.start(deps: Deps): Upd<State, Effekt<Deps, Msg>> =
    withEffect(State(deps.args.changeToConfirm, ProcessingState.InitialSentInProgress), Effects.SendCode)

/**
 * A code typed while one is being sent or checked is ignored. The parent hears of a confirmed
 * change a moment after the code shows as valid.
 */
fun OtpCommon.update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
    is Msg.SendCode -> withEffect(state.copy(processingState = ProcessingState.ResentInProgress), Effects.SendCode)

    is Msg.SendCodeResult -> when (msg.result) {
        is Try.Success -> withEffects(
            state.copy(processingState = if (state.processingState == ProcessingState.ResentInProgress) ProcessingState.Resent else ProcessingState.Idle),
            emptySet(),
        )
        is Try.Failure -> withEffect(
            state.copy(processingState = ProcessingState.Idle),
            AlertEffects.ShowError<Deps, Msg>(msg.result.error) { alertShowerInputs },
        )
    }

    is Msg.VerifyCode -> when (state.processingState) {
        // A check starts only from Idle, Resent, Invalid or any state not listed here; for
        // example, a code typed while Valid is dropped, so a second code after success starts no
        // new check.
        ProcessingState.InitialSentInProgress, ProcessingState.ResentInProgress, ProcessingState.Processing, ProcessingState.Valid ->
            withEffects(state, emptySet())
        else -> withEffects(
            state.copy(processingState = ProcessingState.Processing),
            setOf(Effects.VerifyCode(msg.code), Effects.NotifyParent(Output.IsProcessing(true))),
        )
    }

    is Msg.VerifyCodeResult -> when (msg.result) {
        is Try.Success -> withEffects(
            state.copy(processingState = ProcessingState.Valid),
            setOf(
                Effects.NotifyParent(Output.IsProcessing(false)),
                Effects.NotifyParent(Output.ChangeConfirmed(state.changeToConfirm), CONFIRMED_DELAY_MILLIS),
            ),
        )
        is Try.Failure -> withEffect(state.copy(processingState = ProcessingState.Invalid), Effects.NotifyParent(Output.IsProcessing(false)))
    }

    is Msg.OnBackClicked -> withEffect(state, Effects.NotifyParent(Output.ChangeDeclined(state.changeToConfirm)))
}

/**
 * Gap between showing the code as valid and sending ChangeConfirmed: 500 ms.
 */
private const val CONFIRMED_DELAY_MILLIS = 500L
