/*
 * What the sign-in flow starts with: the default, or a Kyc case carrying its own sign-in args.
 */
package com.privovik.squire.screens.auth_flow.flow.data

import android.os.Parcelable
import com.privovik.squire.screens.auth_flow.sign_in.data.SignInArgs
import kotlinx.parcelize.Parcelize

sealed class AuthFlowArgs : Parcelable {
    @Parcelize
    data object Default : AuthFlowArgs()

    @Parcelize
    data class Kyc(val signInArgs: SignInArgs.Kyc) : AuthFlowArgs()
}
