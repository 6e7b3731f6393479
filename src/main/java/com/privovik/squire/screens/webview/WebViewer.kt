package com.privovik.squire.screens.webview

import android.net.Uri
import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.screens.home.deep_links.DeepLinksHeadless

/**
 * Shows a web page in the app. A link to the app met on the page is opened as a deep link, and
 * the page closes.
 */
object WebViewer {

    sealed class Msg {
        data object BackClicked : Msg()
        data class OnDeepLinkDetected(val uri: Uri) : Msg()
    }

    class Deps(val router: Router, val deepLinksInputs: DeepLinksHeadless.Inputs)

    object Effects {
        /**
         * Only emits the link; the deep-links headless flow opens it.
         */
        data class SendDeepLink(val uri: Uri) : Effekt<Deps, Msg> by Effekt.fireAndForget<Deps, Msg>({ deps ->
            deps.deepLinksInputs.emit(uri)
        })
    }

    /**
     * The state is Unit; every message only leads to navigation.
     */
    fun update(msg: Msg, state: Unit): Upd<Unit, Effekt<Deps, Msg>> = when (msg) {
        is Msg.BackClicked -> withEffect(state, NavigationEffects.Exit { router })
        is Msg.OnDeepLinkDetected -> withEffects(state, setOf(NavigationEffects.Exit { router }, Effects.SendDeepLink(msg.uri)))
    }
}
