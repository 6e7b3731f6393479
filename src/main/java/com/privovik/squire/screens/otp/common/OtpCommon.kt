/*
 * Defines the messages, state, parent outputs and side effects for a one-time code confirmation
 * screen run by an MVU loop. The effects take Deps, call CustomerUpdater to send or verify a code,
 * and wrap the Try outcome in a SendCodeResult or VerifyCodeResult message that goes back into the
 * loop. NotifyParent passes an Output to the ParentListener after an optional delay. State pairs
 * the change awaiting confirmation with a ProcessingState and is Parcelable so it can be saved and
 * restored.
 */
package com.privovik.squire.screens.otp.common

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.privovik.alerts.AlertShower
import com.privovik.common.trymonad.Try
import com.privovik.mvu.v2.Effekt
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.otp.common.data.OtpCommonArgs
import com.privovik.squire.screens.otp.data.ChangeToConfirm
import javax.inject.Inject

object OtpCommon {

    interface CustomerUpdater {
        suspend fun sendCode(code: String): Try<Unit>
        suspend fun verifyCode(code: String): Try<Unit>
    }

    interface ParentListener {

        fun onOutput(output: Output)
    }

    sealed class Output {

        data class ChangeConfirmed(val change: ChangeToConfirm) : Output()
        data class ChangeDeclined(val change: ChangeToConfirm) : Output()
        data class IsProcessing(val processing: Boolean) : Output()
    }

    sealed class Msg {

        data class SendCodeResult(val result: Try<Unit>) : Msg()
        data class VerifyCode(val code: String) : Msg()
        data class VerifyCodeResult(val result: Try<Unit>) : Msg()
        object OnBackClicked : Msg()
        object SendCode : Msg()
    }

    data class State(val changeToConfirm: ChangeToConfirm, val processingState: ProcessingState)
        : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * createFromParcel reads the fields back in this same order, so the two methods must
         * change together. ProcessingState is stored by name, so renaming an enum constant makes
         * valueOf throw when an older parcel is restored.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(changeToConfirm, flags)
            dest.writeString(processingState.name)
        }

        companion object CREATOR : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel): State {
                return State(
                    parcel.readParcelable(State::class.java.classLoader)!!,
                    ProcessingState.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<State?> {
                return arrayOfNulls(size)
            }
        }

        enum class ProcessingState {
            InitialSentInProgress, Idle, Valid, Invalid, Processing, ResentInProgress, Resent
        }
    }

    class Deps
    @Inject constructor
        (
        val args: OtpCommonArgs,
        val customerUpdater: CustomerUpdater,
        val currentCustomerV3Repository: CurrentCustomerV3Repository,
        val parentListener: ParentListener,
        val alertShowerInputs: AlertShower.Inputs,
        val errorDelegate: ErrorDelegate
    )

    class Effects {

        // The !! throws if the repository has no current customer, so this effect needs one to be
        // loaded. The customer's id is what gets passed to sendCode.
        object SendCode : Effekt<Deps, Msg> by Effekt.single<Deps, Msg>(
            { deps ->
                val customer = deps.currentCustomerV3Repository.currentCustomer()!!
                Msg.SendCodeResult(
                    result = deps.customerUpdater.sendCode(customer.id)
                )
            })

        // With the default delay of 0, kotlinx delay returns at once and the parent is notified
        // immediately.
        data class NotifyParent(private val output: Output, private val delayInMillis: Long = 0) :
            Effekt<Deps, Msg> by Effekt.fireAndForget<Deps, Msg>(
                { deps ->
                    kotlinx.coroutines.delay(delayInMillis)
                    deps.parentListener.onOutput(output = output)
                })

        data class VerifyCode(val code: String) : Effekt<Deps, Msg> by Effekt.single<Deps, Msg>(
            { deps ->
                val startTime = SystemClock.elapsedRealtime()
                val result = Msg.VerifyCodeResult(
                    result = deps.customerUpdater.verifyCode(
                        code = code
                    )
                )

                // Keep the verification visible for at least one second
                val elapsedTime = SystemClock.elapsedRealtime() - startTime
                // If verification takes 300 ms, this waits 700 ms more. If it takes more than 1000
                // ms, the argument is zero or negative, so delay returns at once and the result is
                // not held back further.
                kotlinx.coroutines.delay(1000L - elapsedTime)
                result
            }
        )
    }

}
