/*
 * Tests the OTP screen's pure update function. A code typed in the idle state starts processing
 * and asks for verification. The result message then sets the state to valid or invalid and tells
 * the parent. The typed state is shared by both tests as the step before the answer arrives.
 */
package com.privovik.squire.screens.otp.common

import com.privovik.common.trymonad.Try
import com.privovik.squire.screens.otp.common.OtpCommon.Effects
import com.privovik.squire.screens.otp.common.OtpCommon.Msg
import com.privovik.squire.screens.otp.common.OtpCommon.Output
import com.privovik.squire.screens.otp.common.OtpCommon.State
import com.privovik.squire.screens.otp.common.OtpCommon.State.ProcessingState
import com.privovik.squire.screens.otp.data.ChangeToConfirm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class OtpCommonTest {
    private val change = ChangeToConfirm.PhoneNumber("+12125550123")
    /**
     * Typing a code for a phone-number change, starting from Idle.
     */
    private val typed = OtpCommon.update(Msg.VerifyCode("123456"), State(change, ProcessingState.Idle))

    @Test
    fun anAcceptedCodeConfirmsTheChange() {
        assertEquals(ProcessingState.Processing, typed.state.processingState)
        // Membership checks allow other effects alongside the verification request.
        assertTrue(Effects.VerifyCode("123456") in typed.effects)

        val accepted = OtpCommon.update(Msg.VerifyCodeResult(Try.Success(Unit)), typed.state)
        assertEquals(ProcessingState.Valid, accepted.state.processingState)
        // The parent receives ChangeConfirmed with the change that was being confirmed, and the
        // 500 is matched as given.
        assertTrue(Effects.NotifyParent(Output.ChangeConfirmed(change), 500) in accepted.effects)
        // A code typed once the change is confirmed is not checked again.
        assertTrue(OtpCommon.update(Msg.VerifyCode("123456"), accepted.state).effects.isEmpty())
    }

    @Test
    fun aRejectedCodeLeavesTheChangeUnconfirmed() {
        // A rejection sets Invalid. Its only effect tells the parent that processing stopped, with
        // no ChangeConfirmed.
        val rejected = OtpCommon.update(Msg.VerifyCodeResult(Try.Failure(Exception("invalid_code"))), typed.state)
        assertEquals(ProcessingState.Invalid, rejected.state.processingState)
        assertEquals(setOf(Effects.NotifyParent(Output.IsProcessing(false))), rejected.effects)
    }
}
