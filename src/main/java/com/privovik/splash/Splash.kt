/*
 * Holds the splash's state and handles its messages. start subscribes to the inputs, and a load
 * result sets the flags that SplashFragment renders. The retry button sends RetryContentLoad out.
 * The fragment sends OnSplashRevealed as the fade nears its end, and that sends SplashRemoved.
 */
package com.privovik.splash

import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.screens.splash.SplashInput
import com.privovik.squire.screens.splash.SplashInputs
import com.privovik.squire.screens.splash.SplashOutput
import com.privovik.squire.screens.splash.SplashOutputs
import kotlinx.coroutines.flow.map

/**
 * The splash covers the main screen until the root says it has loaded; it then fades out and tells the
 * root it is gone. If loading fails it offers a retry.
 */
object Splash {

    /**
     * update never sets hiding back to false, and a successful load also clears loadFailed.
     */
    data class State(
        val loadFailed: Boolean = false,
        val hiding: Boolean = false,
    )

    sealed class Msg {
        data class InputReceived(val input: SplashInput) : Msg()
        data object OnRetryClicked : Msg()
        data object OnSplashRevealed : Msg()
    }

    class Deps(
        val inputs: SplashInputs,
        val outputs: SplashOutputs,
    )

    object Effects {
        object SubscribeToInputs : Effekt<Deps, Msg> by Effekt.subscription<Deps, Msg>({ deps ->
            deps.inputs.map { Msg.InputReceived(it) }
        })

        data class SendOutput(val output: SplashOutput) : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
            deps.outputs.emit(output)
        })
    }

    /**
     * Starts neither failed nor hiding.
     */
    fun start(): Upd<State, Effekt<Deps, Msg>> = withEffect(State(), Effects.SubscribeToInputs)

    /**
     * OnSplashRevealed leaves the state alone and sends SplashRemoved each time it arrives. Retry
     * only clears the error, and the next load input sets the flags again.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.InputReceived -> when (msg.input) {
            is SplashInput.MainScreenLoadSuccessfully -> withEffects(state.copy(loadFailed = false, hiding = true), emptySet())
            is SplashInput.MainScreenLoadFailed -> withEffects(state.copy(loadFailed = true), emptySet())
        }

        is Msg.OnRetryClicked -> withEffect(state.copy(loadFailed = false), Effects.SendOutput(SplashOutput.RetryContentLoad))

        is Msg.OnSplashRevealed -> withEffect(state, Effects.SendOutput(SplashOutput.SplashRemoved))
    }
}
