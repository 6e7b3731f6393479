package com.privovik.squire.screens.home.deep_links

import android.net.Uri
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map

/**
 * Runs for the life of the app: links the app is opened with come in as inputs and go out to the
 * flows that open them. The last link is kept for a flow that subscribes late.
 */
object DeepLinksHeadless {

    data object State

    sealed class Msg {
        data class LinkReceived(val uri: Uri) : Msg()
    }

    /**
     * With no replay, a link sent while nothing subscribes is lost. The one extra slot lets a
     * single link wait for a slow collector.
     */
    class Inputs : MutableSharedFlow<Uri> by MutableSharedFlow(extraBufferCapacity = 1)

    /**
     * Replays the last link to each new subscriber, so a flow that subscribes more than once gets
     * the same link again.
     */
    class Outputs : MutableSharedFlow<Uri> by MutableSharedFlow(replay = 1)

    class Deps(
        val inputs: Inputs,
        val outputs: Outputs,
    )

    object Effects {
        object SubscribeToInputs : Effekt<Deps, Msg> by Effekt.subscription<Deps, Msg>({ deps ->
            deps.inputs.map { Msg.LinkReceived(it) }
        })

        data class SendOutput(val uri: Uri) : Effekt<Deps, Msg> by Effekt.builder<Deps, Msg>().fireAndForget({ deps ->
            deps.outputs.emit(uri)
        })
    }

    /**
     * Every link is passed on as it came, with no check for repeats.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.LinkReceived -> withEffect(state, Effects.SendOutput(msg.uri))
    }
}
